/*
 * Stand-in for the Facebook app-events logger, under the name the app calls (c.d.f0.l).
 * An analytics service is not rebuilt: it logs each event name with android.util.Log and sends nothing.
 */
package c.d.f0;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class l {
    public static void a(Application application) {
        Log.i("AppEventsLogger", "activated " + application.getPackageName());
    }

    public static l b(Context context) {
        return new l();
    }

    public void a(String eventName) {
        Log.i("AppEventsLogger", "event " + eventName);
    }
}
