/*
 * Stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks.
 * One SQLite table of media rows, with the columns the app projects, selects and sorts on (the
 * size column is "_size", as MediaStore.Video.Media.SIZE names it), answers query, insert, update
 * and delete on the external video URI and the external files URI. The selection, its arguments
 * and the sort order are applied as given, as MediaStore does.
 * Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media") and fill it
 * with MediaStoreFiller.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "files";

    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIS.addURI("media", "external/video/media", 1);
        // Both URIs reach the same table with no media type column, so a row inserted through
        // either URI shows up in queries on both, unlike the device's MediaStore, which limits the
        // video URI to video rows.
        URIS.addURI("media", "external/file", 2);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No name: the table lives in memory, for as long as the provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only these columns exist, so a projection, selection or sort naming any other
                // MediaStore column, such as mime_type or date_added, fails with an SQLite error
                // here.
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "_data TEXT, "
                        + "title TEXT, "
                        + "_display_name TEXT, "
                        + "bucket_id INTEGER, "
                        + "bucket_display_name TEXT, "
                        + "_size INTEGER, "
                        + "duration INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        check(uri);
        return helper.getReadableDatabase()
                .query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(uri);
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        check(uri);
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    /**
     * No type is known. This is also what keeps MediaStore.Video.Thumbnails.getThumbnail quiet: it
     * asks for the row's "image/*" stream, the default openTypedAssetFile throws
     * FileNotFoundException for a null type, and getThumbnail returns null.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static void check(Uri uri) {
        if (URIS.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
