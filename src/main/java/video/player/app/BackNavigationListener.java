/*
 * Sends every click on the view to onBackPressed of the activity given at construction, so the
 * arrow and the back key take one path.
 */
package video.player.app;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's navigation arrow: it acts as the back key of its activity.
 */
public class BackNavigationListener implements View.OnClickListener {
    public final Activity activity;

    public BackNavigationListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
