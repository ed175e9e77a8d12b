/*
 * Creates the single-table user database that UserDao reads and writes, at schema version 1.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "user_database";
	private static final int DATABASE_VERSION = 1;
	/**
	 * UserDao.getUser reads this row by position, so the columns must stay in this order; uid is
	 * the primary key.
	 */
	private static final String CREATE_TABLE_SQL = "create table user_info_table (uid TEXT primary key,"
			+ "login_type TEXT,"
			+ "nickname TEXT,"
			+ "access_token TEXT,"
			+ "refresh_token TEXT,"
			+ "avatar Text,"
			+ "coins INTEGER"
			+ ")";

	public UserDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
