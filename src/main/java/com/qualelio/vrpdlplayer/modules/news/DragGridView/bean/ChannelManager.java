package com.qualelio.vrpdlplayer.modules.news.DragGridView.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualelio.vrpdlplayer.modules.channel.db.ChannelDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's news channels in the channel table: the shown channels (selected = 1) in the
 * user's order, and the other channels (selected = 0).
 */
public class ChannelManager {
    private static ChannelManager instance;
    private final ChannelDbHelper helper;

    private ChannelManager(ChannelDbHelper helper) {
        this.helper = helper;
    }

    public static synchronized ChannelManager getInstance(ChannelDbHelper helper) {
        // A different helper replaces the instance, so the manager always works through the helper
        // passed last.
        if (instance == null || instance.helper != helper) {
            instance = new ChannelManager(helper);
        }
        return instance;
    }

    public List<ChannelItem> getUserChannels() {
        return query(1);
    }

    public List<ChannelItem> getOtherChannels() {
        return query(0);
    }

    private ArrayList<ChannelItem> query(int selected) {
        ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Rows come sorted by order_id, which save writes as the list index, so a list reads back
        // in the order it was stored.
        Cursor cursor = db.query(ChannelDbHelper.TABLE_NAME, null,
                ChannelDbHelper.COLUMN_SELECTED + " = ?", new String[]{String.valueOf(selected)},
                null, null, ChannelDbHelper.COLUMN_ORDER_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                channels.add(new ChannelItem(
                        cursor.getInt(cursor.getColumnIndex(ChannelDbHelper.COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndex(ChannelDbHelper.COLUMN_TAG_ID)),
                        cursor.getString(cursor.getColumnIndex(ChannelDbHelper.COLUMN_NAME)),
                        cursor.getInt(cursor.getColumnIndex(ChannelDbHelper.COLUMN_ORDER_ID)),
                        cursor.getInt(cursor.getColumnIndex(ChannelDbHelper.COLUMN_SELECTED))));
            }
        } finally {
            // Closed in finally so a failing column read does not leave the cursor open.
            cursor.close();
        }
        return channels;
    }

    public void deleteAllChannels() {
        // Removes shown and other channels alike; callers store the new lists after it.
        helper.getWritableDatabase().delete(ChannelDbHelper.TABLE_NAME, null, null);
    }

    /** Stores the shown channels in the given order. */
    public void saveUserChannels(List<ChannelItem> channels) {
        save(channels, 1);
    }

    /** Stores the channels the user does not show. */
    public void saveOtherChannels(List<ChannelItem> channels) {
        save(channels, 0);
    }

    /**
     * Each list is written in one transaction. Rows are inserted, never updated; TagsCallback
     * deletes all rows before storing. The items' orderId and selected are changed in memory too,
     * so the objects match their rows.
     */
    private void save(List<ChannelItem> channels, int selected) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < channels.size(); i++) {
                ChannelItem channel = channels.get(i);
                // For example, [X, Y, Z] is stored with order 0, 1, 2.
                channel.setOrderId(i);
                channel.setSelected(selected);
                ContentValues values = new ContentValues();
                values.put(ChannelDbHelper.COLUMN_ID, channel.getId());
                values.put(ChannelDbHelper.COLUMN_TAG_ID, channel.getTagId());
                values.put(ChannelDbHelper.COLUMN_NAME, channel.getName());
                values.put(ChannelDbHelper.COLUMN_ORDER_ID, i);
                values.put(ChannelDbHelper.COLUMN_SELECTED, selected);
                db.insert(ChannelDbHelper.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
