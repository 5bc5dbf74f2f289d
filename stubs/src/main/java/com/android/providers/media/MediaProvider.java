// Stand-in for the platform media store: the images at content://media/external/images/media, kept in SQLite.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public final class MediaProvider extends ContentProvider {
    private static final int IMAGES = 1;
    private static final int IMAGE = 2;
    private static final int THUMBNAILS = 3;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIS.addURI("media", "external/images/media", IMAGES);
        URIS.addURI("media", "external/images/media/#", IMAGE);
        URIS.addURI("media", "external/images/thumbnails", THUMBNAILS);
    }

    private SQLiteOpenHelper database;

    @Override
    public boolean onCreate() {
        database = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _data is the path of the image's file.
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                        + " mime_type TEXT, owner_package_name TEXT, datetaken INTEGER, relative_path TEXT, _data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Adds the row, gives it a file under the files dir and returns the row's uri. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = database.getWritableDatabase();
        long id = db.insertOrThrow("images", null, values);
        ContentValues file = new ContentValues();
        file.put("_data", new File(getContext().getFilesDir(), "media/" + id).getPath());
        db.update("images", file, "_id = ?", new String[]{Long.toString(id)});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The store makes no thumbnails (Glide asks for them first), so their collection is empty.
        if (URIS.match(uri) == THUMBNAILS) {
            return new MatrixCursor(projection);
        }
        return database.getReadableDatabase().query("images", projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    /** Deletes the rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor rows = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return database.getWritableDatabase().delete("images", where(uri, selection), whereArgs(uri, selectionArgs));
    }

    /** Opens the row's file in the given mode ("w" creates it). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!isRow(uri) || !row.moveToFirst()) {
                throw new FileNotFoundException("No image at " + uri);
            }
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        if (!isRow(uri)) {
            return "vnd.android.cursor.dir/image";
        }
        try (Cursor row = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /** Nothing updates images. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update " + uri);
    }

    /** Whether the uri names one image (by its id) rather than the collection. */
    private static boolean isRow(Uri uri) {
        int match = URIS.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match == IMAGE;
    }

    /** A row uri selects its id; the collection takes the caller's selection as given. */
    private static String where(Uri uri, String selection) {
        return isRow(uri) ? "_id = ?" : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? new String[]{uri.getLastPathSegment()} : selectionArgs;
    }
}
