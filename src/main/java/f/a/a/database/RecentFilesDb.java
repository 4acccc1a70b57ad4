/*
 * Stores played videos in one SQLite table keyed by path. Each save or remove reports through
 * ResultCallback, called exactly once per call with a message naming the video's title.
 */
package f.a.a.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import f.a.a.model.VideoModel;

/**
 * The videos played, one row per path.
 */
public class RecentFilesDb extends SQLiteOpenHelper {

    public interface ResultCallback {
        void onSuccess(String message);

        void onFailure(String message);
    }

    public RecentFilesDb(Context context) {
        super(context, "recent_files.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making path the PRIMARY KEY lets SQLite itself reject a second row for the same file.
        db.execSQL("CREATE TABLE recent (path TEXT PRIMARY KEY, title TEXT, size TEXT, duration TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveVideoIfMissing(VideoModel video, ResultCallback callback) {
        SQLiteDatabase db = getWritableDatabase();
        // The lookup gives a duplicate its own message. The cursor is closed by try-with-resources
        // before the insert.
        try (Cursor cursor = db.query("recent", new String[]{"path"}, "path = ?", new String[]{video.path}, null, null, null)) {
            if (cursor.getCount() > 0) {
                callback.onFailure(video.title + " is already in the recent files.");
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put("path", video.path);
        values.put("title", video.title);
        values.put("size", video.size);
        values.put("duration", video.duration);
        // insert returns -1 when the row cannot be written.
        if (db.insert("recent", null, values) == -1) {
            callback.onFailure(video.title + " could not be saved.");
        } else {
            callback.onSuccess(video.title + " saved to the recent files.");
        }
    }

    public void removePendingVideo(VideoModel video, ResultCallback callback) {
        // delete returns the number of rows removed, which is at most one since path is the key.
        if (getWritableDatabase().delete("recent", "path = ?", new String[]{video.path}) > 0) {
            callback.onSuccess(video.title + " removed from the recent files.");
        } else {
            callback.onFailure(video.title + " is not in the recent files.");
        }
    }
}
