/*
 * Stand-in for the device's media scanner, which fills the MediaStore provider: it inserts one
 * row per video file found under a folder (recursively), its bucket being the file's folder.
 * Videos are told by their extension. Only Android APIs are used.
 */
package mediastore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class MediaStoreFiller {
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "mkv", "webm", "3gp", "avi", "mov", "m4v", "ts", "flv", "wmv");

    private MediaStoreFiller() {
    }

    /** Inserts a row for each video file under folder; returns how many rows it inserted. */
    public static int fill(ContentResolver resolver, File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        // Sorting makes the rows get ids in file name order, folder by folder, which the device's
        // scanner does not promise.
        Arrays.sort(files);
        int count = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                count += fill(resolver, file);
            } else if (isVideo(file.getName())
                    && resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row(file)) != null) {
                count++;
            }
        }
        return count;
    }

    private static boolean isVideo(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 && VIDEO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static ContentValues row(File file) {
        File folder = file.getAbsoluteFile().getParentFile();
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        // Always the file name without its extension, where the device's scanner takes the title
        // from the file's metadata when it has one.
        values.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.Video.Media.BUCKET_ID,
                folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder.getName());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, duration(file));
        return values;
    }

    /** The duration in milliseconds, or 0 when the file does not tell it. */
    private static long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A file whose duration cannot be read still gets a row, with duration 0.
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // nothing to free
            }
        }
    }
}
