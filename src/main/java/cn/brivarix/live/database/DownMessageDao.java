/*
 * Maps DownMessage objects to the DOWN_MESSAGE table for the greenDAO base class. It creates and
 * drops the table, binds an entity's fields into insert and update statements, and reads rows back
 * by column position. Every mapping uses the same twelve-column order with id first, which
 * Properties describes for queries. Binding uses position plus one, and cursor reads use offset
 * plus position. Keys are the autoincrement _id, which is copied into the entity after each
 * insert.
 */
package cn.brivarix.live.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.brivarix.live.util.Logger;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DownMessageDao extends AbstractDao<DownMessage, Long> {

	public static final String TABLENAME = "DOWN_MESSAGE";

	private static final String TAG=DownMessageDao.class.getSimpleName();

	/**
	 * Properties of entity DownMessage.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals must match the column order in createTable and the positions used in bindValues
		 * and readEntity; _id is the primary key property.
		 */
		public final static Property id = new Property(0, Long.class, "id",
				true, "_id");
		public final static Property gid = new Property(1, long.class, "gid",
				false, "GID");
		public final static Property effecttype = new Property(2,
				Integer.class, "effecttype", false, "EFFECTTYPE");
		public final static Property url = new Property(3, String.class, "url",
				false, "URL");
		public final static Property zippos = new Property(4, String.class,
				"zippos", false, "ZIPPOS");
		public final static Property srcpos = new Property(5, String.class,
				"srcpos", false, "SRCPOS");
		public final static Property md5 = new Property(6, String.class, "md5",
				false, "MD5");
		public final static Property filesize = new Property(7, long.class,
				"filesize", false, "FILESIZE");
		public final static Property state = new Property(8, int.class,
				"state", false, "STATE");
		public final static Property field1 = new Property(9, String.class,
				"field1", false, "FIELD1");
		public final static Property field2 = new Property(10, String.class,
				"field2", false, "FIELD2");
		public final static Property field3 = new Property(11, String.class,
				"field3", false, "FIELD3");
	};

	public DownMessageDao(DaoConfig config) {
		super(config);
	}

	public DownMessageDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		Logger.i(TAG,"CREATE TABLE "+TABLENAME);
		// With ifNotExists true an existing table is left alone, so OpenHelper can call this right
		// after dropping the table without failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// GID, EFFECTTYPE, URL, MD5, FILESIZE and STATE are NOT NULL, so url and md5 must be set
		// on an entity; ZIPPOS, SRCPOS and the spare fields may be null.
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "\""
				+ TABLENAME
				+ "\" ("
				+ "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ // 0: id
				"\"GID\" INTEGER NOT NULL ," + // 1: gid
				"\"EFFECTTYPE\" INTEGER NOT NULL ," + // 2: effecttype
				"\"URL\" TEXT NOT NULL ," + // 3: url
				"\"ZIPPOS\" TEXT," + // 4: zippos
				"\"SRCPOS\" TEXT," + // 5: srcpos
				"\"MD5\" TEXT NOT NULL ," + // 6: md5
				"\"FILESIZE\" INTEGER NOT NULL ," + // 7: filesize
				"\"STATE\" INTEGER NOT NULL ," + // 8: state
				"\"FIELD1\" TEXT," + // 9: field1
				"\"FIELD2\" TEXT," + // 10: field2
				"\"FIELD3\" TEXT);"); // 11: field3
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, SQLite raises an error if the table does not exist.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\""
				+ TABLENAME + "\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, DownMessage entity) {
		// Clearing first matters because the statement is reused: any nullable value skipped below
		// must end up NULL rather than keep the previous entity's binding.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves parameter 1 NULL, so the AUTOINCREMENT key column assigns the next row
		// id on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getGid());
		stmt.bindLong(3, entity.getEffecttype());
		// Each parameter index is the column position plus one; for example, url at position 3
		// binds to index 4.
		stmt.bindString(4, entity.getUrl());

		String zippos = entity.getZippos();
		if (zippos != null) {
			stmt.bindString(5, zippos);
		}

		String srcpos = entity.getSrcpos();
		if (srcpos != null) {
			stmt.bindString(6, srcpos);
		}
		stmt.bindString(7, entity.getMd5());
		stmt.bindLong(8, entity.getFilesize());
		stmt.bindLong(9, entity.getState());

		String field1 = entity.getField1();
		if (field1 != null) {
			stmt.bindString(10, field1);
		}

		String field2 = entity.getField2();
		if (field2 != null) {
			stmt.bindString(11, field2);
		}

		String field3 = entity.getField3();
		if (field3 != null) {
			stmt.bindString(12, field3);
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Returning true lets the base class write the new row id back into the entity through
		// updateKeyAfterInsert.
		return true;
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns begin in the cursor, so position 0 is the key; a
		// NULL key gives null.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public DownMessage readEntity(Cursor cursor, int offset) {
		// Nullable text columns are checked with isNull so they come back as null; NOT NULL
		// columns are read directly.
		DownMessage entity = new DownMessage(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getLong(offset + 1), // gid
				cursor.getInt(offset + 2), // effecttype
				cursor.getString(offset + 3), // url
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // zippos
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // srcpos
				cursor.getString(offset + 6), // md5
				cursor.getLong(offset + 7), // filesize
				cursor.getInt(offset + 8), // state
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // field1
				cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // field2
				cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // field3
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, DownMessage entity, int offset) {
		// Uses the same column mapping as the constructor read, but refills an existing entity in
		// place.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor
				.getLong(offset + 0));
		entity.setGid(cursor.getLong(offset + 1));
		entity.setEffecttype(cursor.getInt(offset + 2));
		entity.setUrl(cursor.getString(offset + 3));
		entity.setZippos(cursor.isNull(offset + 4) ? null : cursor
				.getString(offset + 4));
		entity.setSrcpos(cursor.isNull(offset + 5) ? null : cursor
				.getString(offset + 5));
		entity.setMd5(cursor.getString(offset + 6));
		entity.setFilesize(cursor.getLong(offset + 7));
		entity.setState(cursor.getInt(offset + 8));
		entity.setField1(cursor.isNull(offset + 9) ? null : cursor
				.getString(offset + 9));
		entity.setField2(cursor.isNull(offset + 10) ? null : cursor
				.getString(offset + 10));
		entity.setField3(cursor.isNull(offset + 11) ? null : cursor
				.getString(offset + 11));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(DownMessage entity, long rowId) {
		// After insert the entity carries its new key, so a later update or delete on it targets
		// that row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(DownMessage entity) {
		// A null entity yields a null key instead of an exception.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

}
