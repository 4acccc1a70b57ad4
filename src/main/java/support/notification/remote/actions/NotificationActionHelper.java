/*
 * Makes a tap on a notification view send a broadcast that can only reach this app's own package.
 */
package support.notification.remote.actions;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class NotificationActionHelper {

    /**
     * A click on viewId broadcasts action, which the service's own receiver handles.
     */
    public static void bindBroadcastAction(String action, Context context, int requestCode, int flags, RemoteViews views, int viewId) {
        // setPackage limits delivery to this package.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // requestCode and flags are passed straight to PendingIntent.getBroadcast.
        views.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, requestCode, intent, flags));
    }
}
