/*
 * Ties the two DAOs to one SQLite schema at version 2. The open helpers create or migrate the
 * tables when the file is opened. A DaoMaster built on an open database then registers both DAO
 * classes, so each newSession gets DAOs built from those registered configs. BaseOpenHelper
 * creates both tables on a fresh file, and OpenHelper adds upgrade handling.
 */
package cn.brivarix.live.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
	/**
	 * current schema version, used to indicate any changes to the table
	 * structures
	 */
	public final static int CURRENT_SCHEMA_VERSION = 2;

	/**
	 * Creates underlying database table using DAOs.
	 */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		LiveMessageDao.createTable(db, ifNotExists);
		DownMessageDao.createTable(db, ifNotExists);
	}

	/**
	 * Drops underlying database table using DAOs.
	 */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		LiveMessageDao.dropTable(db, ifExists);
		DownMessageDao.dropTable(db, ifExists);
	}

	public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

		public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			// Passing CURRENT_SCHEMA_VERSION makes SQLiteOpenHelper call onCreate for a new file
			// and onUpgrade when the stored version is lower.
			super(context, name, factory, CURRENT_SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version " + CURRENT_SCHEMA_VERSION);
			// false means plain CREATE TABLE and CREATE INDEX without IF NOT EXISTS, since the
			// database is new here.
			createAllTables(db, false);
		}
	}

	/**
	 * Open helper that recreates the download table when upgrading from a
	 * schema version below 2.
	 */
	public static class OpenHelper extends BaseOpenHelper {
		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
					+ " by dropping all tables");
			// Only the download table is rebuilt, and its rows are lost: upgrading from 1 to 2
			// drops and recreates DOWN_MESSAGE while LIVE_MESSAGE keeps its data, and from version
			// 2 upward nothing runs.
			if (oldVersion < 2) {
				DownMessageDao.dropTable(db, true);
				DownMessageDao.createTable(db, true);
			}

		}
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, CURRENT_SCHEMA_VERSION);
		registerDaoClass(LiveMessageDao.class);
		registerDaoClass(DownMessageDao.class);
	}

	@Override
	public DaoSession newSession() {
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}
