/*
 * Opens the app's SQLite database and creates its channel table. The table and column names are
 * public constants, so other code can build queries that match this schema.
 */
package com.qualelio.vrpdlplayer.modules.channel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChannelDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "database.db";
    public static final String TABLE_NAME = "channel";
    public static final int DATABASE_VERSION = 1;

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TAG_ID = "tagId";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ORDER_ID = "orderId";
    public static final String COLUMN_SELECTED = "selected";

    /**
     * Kept only so getContext can hand the same context to callers.
     */
    private Context mContext;

    public ChannelDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows are keyed by the autoincrement _id; the separate id column carries no unique
        // constraint. The selected column is declared with type name SELECTED, which SQLite
        // accepts and gives numeric affinity.
        String CHANNEL_TABLE =
                "create table if not exists " + TABLE_NAME + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ID + " INTEGER , "
                + COLUMN_TAG_ID + " TEXT , "
                + COLUMN_NAME + " TEXT , "
                + COLUMN_ORDER_ID + " INTEGER , "
                + COLUMN_SELECTED + " SELECTED" + ")";
        db.execSQL(CHANNEL_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the same create statement again; because of "if not exists", an existing channel
        // table and its rows stay as they were.
        onCreate(db);
    }
}
