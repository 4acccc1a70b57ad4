/*
 * Each video is a 2048-byte zero-filled file that is not a playable video. Its duration and
 * 640x360 size exist only as entries in ShadowMediaMetadataRetriever, which are looked up by the
 * exact data-source string. Each file is therefore registered both by its absolute path and by its
 * file URI. fillMediaStore writes all the files before MediaStoreFiller scans root, so every path
 * is found.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import mediastore.MediaStoreFiller;
import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Video files for the tests: small files under a folder, whose duration and size
 * MediaMetadataRetriever reports, and MediaStore registered and filled from that folder as the
 * device's scanner would.
 */
public final class MediaFixture {

    /**
     * Creates each relative path under root as a small file of that duration, then registers
     * MediaStore and fills it from root.
     */
    public static void fillMediaStore(File root, long durationMs, String... paths) throws IOException {
        // The files must exist before the fill, which reads them from root.
        for (String path : paths) video(new File(root, path), durationMs);
        // "media" is MediaStore's authority, so every MediaStore URI the app queries resolves to
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreFiller.fill(RuntimeEnvironment.getApplication().getContentResolver(), root);
    }

    /**
     * A small file that MediaMetadataRetriever knows as a 640x360 video of durationMs, by its path
     * and by its file URI.
     */
    public static File video(File file, long durationMs) throws IOException {
        // This is needed for nested paths such as Movies/a.mp4, and the write below fails if the
        // folder is still missing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2048]);
        for (String source : new String[]{file.getAbsolutePath(), Uri.fromFile(file).toString()}) {
            // The values are strings, as extractMetadata returns them.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        }
        return file;
    }

    /** Grants the storage permissions, as a user who allowed them before. */
    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET);
    }
}
