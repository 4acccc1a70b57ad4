/*
 * Stand-in for the media engine's Log helper, under the name the app calls (c.e.b.b.d1.l).
 */
package c.e.b.b.d1;

import android.util.Log;

public final class l {
    private l() {
    }

    /** Logs a warning. */
    public static void d(String tag, String message) {
        Log.w(tag, message);
    }
}
