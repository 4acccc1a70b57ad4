/*
 * Click handler with an empty onClick, so views it is attached to ignore clicks.
 */
package app.folders;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}
