/*
 * Holds process-wide static fields that the player screen and both services read and write
 * directly. It also has two formatters that turn raw bytes and milliseconds into display text.
 */
package f.a.a.database;

import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Locale;

import f.a.a.model.VideoModel;
import org.renmelix.allformat.exoplayerview.ui.ExoVideoView;

/**
 * State shared by the player screen, the popup service (popupPlayer) and the background service
 * (backgroundPlayer). sessionCounter is the index being played, -1 for a single URI.
 */
public class VideoUtils {
    /**
     * All of these are static and null until assigned.
     */
    public static ExoVideoView mainPlayer;
    public static ExoVideoView backgroundPlayer;
    public static ExoVideoView popupPlayer;
    public static int sessionCounter;
    public static ArrayList<VideoModel> videoList = new ArrayList<>();
    public static ArrayList<VideoModel> pendingVideos = new ArrayList<>();
    public static View overlayView;
    public static boolean playbackPending;
    public static RemoteViews notificationViews;

    /**
     * For example 1536 gives "1.5 KB" and 5242880 gives "5.0 MB".
     */
    public static String formatFileSize(long bytes) {
        // Values under 1024, negatives included, print as whole bytes.
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB, so 2^50 bytes gives
        // "1024.0 TB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, "%.1f %s", size, units[unit]);
    }

    /**
     * h:mm:ss, for example 3725000 ms gives "1:02:05" and 65000 ms gives "0:01:05".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // Hours are not wrapped, so 90000000 ms gives "25:00:00"; the integer division drops
        // leftover milliseconds.
        return String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
