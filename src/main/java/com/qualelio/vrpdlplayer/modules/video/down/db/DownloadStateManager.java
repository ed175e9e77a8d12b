package com.qualelio.vrpdlplayer.modules.video.down.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualelio.vrpdlplayer.modules.video.down.model.FileState;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the states of the old download list in a SQLite table, one row per download address.
 */
public class DownloadStateManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "download_state.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "file_state";

    public DownloadStateManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so writing the same address again replaces its row instead of
        // adding a second one.
        db.execSQL("create table if not exists " + TABLE + "(url TEXT PRIMARY KEY, name TEXT, "
                + "complete_size INTEGER, file_size INTEGER, state INTEGER, vr_format INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is created only when missing, so running this again keeps the existing table
        // and its rows.
        onCreate(db);
    }

    public List<FileState> getFileStates() {
        List<FileState> states = new ArrayList<FileState>();
        // Rows come oldest insert first. A replaced row is inserted anew, so an updated download
        // moves to the end.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid ASC");
        try {
            while (cursor.moveToNext()) {
                states.add(new FileState(
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("url")),
                        cursor.getInt(cursor.getColumnIndex("complete_size")),
                        cursor.getInt(cursor.getColumnIndex("file_size")),
                        cursor.getInt(cursor.getColumnIndex("state")),
                        cursor.getInt(cursor.getColumnIndex("vr_format"))));
            }
        } finally {
            cursor.close();
        }
        return states;
    }

    /** Adds or replaces the stored state of each download. */
    public void updateFileState(List<FileState> states) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction: either every state in the list is written or, on an exception, none is.
        db.beginTransaction();
        try {
            for (FileState state : states) {
                ContentValues values = new ContentValues();
                values.put("url", state.getUrl());
                values.put("name", state.getName());
                values.put("complete_size", state.getCompleteSize());
                values.put("file_size", state.getFileSize());
                values.put("state", state.getState());
                values.put("vr_format", state.getVr_format());
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteFileState(String url) {
        // When no row has this address, nothing is removed and no error is raised.
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }
}
