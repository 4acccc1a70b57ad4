/*
 * Stand-in for the Facebook SDK's entry point, under the name the app calls (c.d.k).
 * An analytics service is not rebuilt: initialising it only logs and sends nothing.
 */
package c.d;

import android.content.Context;
import android.util.Log;

public class k {
    public static void b(Context context) {
        Log.i("FacebookSdk", "initialised for " + context.getPackageName());
    }
}
