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

/** The phone's MediaStore, as the host holds it (Robolectric has none): its videos in one SQLite table. */
public class PhoneMedia extends ContentProvider {
    private SQLiteDatabase db;

    /** Puts the MediaStore on the host, holding the given video files. */
    public static void hold(File... videos) {
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        for (File video : videos) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
            row.put(MediaStore.Video.Media.DURATION, 30000);
            row.put(MediaStore.Video.Media.SIZE, video.length());
            row.put(MediaStore.Video.Media.DATA, video.getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _display_name TEXT, duration INTEGER, _size INTEGER, _data TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("video", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("video", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("video", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("video", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
