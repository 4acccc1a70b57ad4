/*
 * Stand-in for the media engine's Util, under the name the app calls (c.e.b.b.d1.b0): the Looper to
 * run on, a user agent and lower-casing.
 */
package c.e.b.b.d1;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import java.util.Locale;

public final class b0 {
    private b0() {
    }

    /** The calling thread's Looper, else the main Looper. */
    public static Looper a() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    /** A user agent: the application name and version and the Android release. */
    public static String a(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            version = "?";
        }
        // Unlike ExoPlayer's Util.getUserAgent, nothing about the library is appended after the
        // Android release.
        return applicationName + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /** Lower-cases independently of the default locale. */
    public static String h(String text) {
        return text == null ? null : text.toLowerCase(Locale.US);
    }
}
