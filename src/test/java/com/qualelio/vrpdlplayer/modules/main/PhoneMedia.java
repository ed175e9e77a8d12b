package com.qualelio.vrpdlplayer.modules.main;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The phone's MediaStore, as the host holds it (Robolectric has none): its videos and pictures in one SQLite table. */
public class PhoneMedia extends ContentProvider {
    /**
     * In-memory database that lives only as long as this provider instance.
     */
    private SQLiteDatabase db;

    /** Puts the MediaStore on the host, holding the given video files. */
    public static void hold(File... videos) {
        // setupContentProvider creates and registers a new provider, so each call starts with an
        // empty table. Videos from an earlier hold, or pictures from holdPictures, are dropped.
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        for (File video : videos) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
            // Every video is recorded as 30000 ms (30 s) long. MediaStore durations are in
            // milliseconds.
            row.put(MediaStore.Video.Media.DURATION, 30000);
            row.put(MediaStore.Video.Media.SIZE, video.length());
            row.put(MediaStore.Video.Media.DATA, video.getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    /** Puts the MediaStore on the host, holding the given picture files (newest last). */
    public static void holdPictures(File... pictures) {
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        for (File picture : pictures) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
            row.put(MediaStore.Images.Media.SIZE, picture.length());
            row.put(MediaStore.Images.Media.DATA, picture.getPath());
            // MediaStore's date_modified is in seconds and lastModified is in milliseconds. For
            // example, 5999 ms becomes 5.
            row.put(MediaStore.Images.Media.DATE_MODIFIED, picture.lastModified() / 1000);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    /** "video" or "images", from a MediaStore address such as content://media/external/images/media. */
    private static String kind(Uri uri) {
        return uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Column names match the MediaStore constants (_display_name, _size, _data, duration,
        // date_modified, orientation), so the ContentValues from hold map straight onto them.
        // Orientation is 0 unless a row sets it.
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, kind TEXT, _display_name TEXT, duration INTEGER, _size INTEGER,"
                + " _data TEXT, orientation INTEGER DEFAULT 0, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Only rows of the address's kind are returned. A null projection returns every column.
        return db.query("media", projection, of(selection), with(uri, args), null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The kind always comes from the address and replaces any kind the caller put. This
        // changes the caller's values.
        values.put("kind", kind(uri));
        return ContentUris.withAppendedId(uri, db.insert("media", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Only the kind is read from the address. An id appended after it does not narrow the
        // delete.
        return db.delete("media", of(selection), with(uri, args));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Scoped to the address's kind like delete. An appended id is not read.
        return db.update("media", values, of(selection), with(uri, args));
    }

    /** The selection within the address's kind of media (its first argument, see with). */
    private static String of(String selection) {
        // The caller's selection is wrapped in parentheses so an OR inside it cannot reach rows of
        // another kind. For example, "a OR b" becomes "kind = ? AND (a OR b)".
        return selection == null || selection.isEmpty() ? "kind = ?" : "kind = ? AND (" + selection + ")";
    }

    private static String[] with(Uri uri, String[] args) {
        // One slot more than args. The kind goes first to fill the leading "kind = ?" from of.
        String[] out = new String[1 + (args == null ? 0 : args.length)];
        out[0] = kind(uri);
        if (args != null) System.arraycopy(args, 0, out, 1, args.length);
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type for any address.
        return null;
    }
}
