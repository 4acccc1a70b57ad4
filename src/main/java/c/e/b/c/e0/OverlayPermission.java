/*
 * Checks and requests the draw-over-other-apps permission through the platform Settings API.
 */
package c.e.b.c.e0;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Permission to draw the popup player over other apps.
 */
public class OverlayPermission {

    public static boolean canDrawOverlays(Context context) {
        // Below API 23 the permission is granted at install. The short-circuit also skips
        // Settings.canDrawOverlays, which exists only from API 23.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system screen where the user lets this app draw over other apps.
     */
    public static void requestPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a non-activity context, such as a service, start the screen.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The player cannot turn a URI of this content provider into a file path.
     */
    public static void throwUnsupportedContentUri() {
        throw new UnsupportedOperationException("Unsupported content URI");
    }
}
