/*
 * Stores the signed-in user's session in the user_info_table SQLite table through one shared
 * instance built on UserDbHelper. addUser clears the table before inserting, so it keeps a single
 * row. getUser reads that row back by column position, DeleteUser empties the table, and update
 * rewrites columns in place.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserDao {

	private UserDbHelper dbHelper;
	private static UserDao instance = null;
	private Context context;
	private UserDao(Context context) {
		this.dbHelper = new UserDbHelper(context);
		this.context = context;
	}

	/**
	 * The context given on the first call is the one kept; later calls return the same object
	 * whatever they pass.
	 */
	public static synchronized UserDao getInstance(Context context) {
		if (instance == null) {
			instance = new UserDao(context);
		}
		return instance;
	}
	public void addUser(UserSession us) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removing every existing row first leaves only the user inserted below.
		db.execSQL("delete from user_info_table");
		ContentValues values = new ContentValues();
		values.put("uid", us.getUid());
		values.put("login_type", us.getLoginType());
		values.put("nickname", us.getName());
		values.put("access_token", us.getAccessToken());
		values.put("refresh_token", us.getRefreshToken());
		values.put("avatar", us.getAvatar());
		values.put("coins", Long.valueOf(us.getCoins()));
		db.insert("user_info_table", null, values);
		db.close();
	}

	public UserSession getUser() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT  * FROM user_info_table", null);
		UserSession us = null;

		// Indexes 0 to 6 follow the column order of the create statement in UserDbHelper; an empty
		// table returns null.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			us = new UserSession();
			us.setUid(cursor.getString(0));
			us.setLoginType(cursor.getString(1));
			us.setName(cursor.getString(2));
			us.setAccessToken(cursor.getString(3));
			us.setRefreshToken(cursor.getString(4));
			us.setAvatar(cursor.getString(5));
			us.setCoins(cursor.getLong(6));
		}
		return us;
	}

	public void DeleteUser() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from user_info_table");
		db.close();
	}

	public void update(String[] key, String[] value) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String sql = "update user_info_table set ";
			for (int i = 0; i < key.length; i++) {
				// Keys are joined into the SQL as column names, and values bind to the ? marks in
				// the same order. For example, {coins, nickname} gives "update user_info_table set
				// coins=?,nickname=?", which has no WHERE, so every row changes.
				sql += key[i] + "=?,";
			}
			// Drops the trailing comma; with no keys it cuts the space after set instead, and the
			// SQL error that follows is caught below.
			sql = sql.substring(0, sql.length() - 1);
			db.execSQL(sql, value);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}

	}

}
