/*
 * Maps LiveMessage objects to the LIVE_MESSAGE table for the greenDAO base class. It creates the
 * table with its three indexes, drops it, binds sixteen fields into statements and reads rows back
 * by column position. Properties, createTable, bindValues and both readEntity methods share one
 * column order with _id at position 0, so a column change must be made in all of them. Booleans
 * are stored as integers, 1 or 0. After an insert, the new row id is written into the entity as
 * its key.
 */
package cn.brivarix.live.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class LiveMessageDao extends AbstractDao<LiveMessage, Long> {

    public static final String TABLENAME = "LIVE_MESSAGE";

    /**
     * Properties of entity LiveMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: the bind index is the ordinal plus one, and the
         * cursor index is offset plus the ordinal.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property tuid = new Property(2, long.class, "tuid", false, "TUID");
        public final static Property cid = new Property(3, String.class, "cid", false, "CID");
        public final static Property msgtype = new Property(4, int.class, "msgtype", false, "MSGTYPE");
        public final static Property from = new Property(5, int.class, "from", false, "FROM");
        public final static Property type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property subtype = new Property(7, int.class, "subtype", false, "SUBTYPE");
        public final static Property body = new Property(8, String.class, "body", false, "BODY");
        public final static Property createtime = new Property(9, long.class, "createtime", false, "CREATETIME");
        public final static Property success = new Property(10, boolean.class, "success", false, "SUCCESS");
        public final static Property read = new Property(11, boolean.class, "read", false, "READ");
        public final static Property state = new Property(12, int.class, "state", false, "STATE");
        public final static Property field1 = new Property(13, String.class, "field1", false, "FIELD1");
        public final static Property field2 = new Property(14, String.class, "field2", false, "FIELD2");
        public final static Property field3 = new Property(15, String.class, "field3", false, "FIELD3");
    }

    ;

    public LiveMessageDao(DaoConfig config) {
        super(config);
    }

    public LiveMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix is reused for the table and all three indexes, so a repeat
        // call with true changes nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"TUID\" INTEGER NOT NULL ," + // 2: tuid
                "\"CID\" TEXT NOT NULL ," + // 3: cid
                "\"MSGTYPE\" INTEGER NOT NULL ," + // 4: msgtype
                "\"FROM\" INTEGER NOT NULL ," + // 5: from
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"SUBTYPE\" INTEGER NOT NULL ," + // 7: subtype
                "\"BODY\" TEXT NOT NULL ," + // 8: body
                "\"CREATETIME\" INTEGER NOT NULL ," + // 9: createtime
                "\"SUCCESS\" INTEGER NOT NULL ," + // 10: success
                "\"READ\" INTEGER NOT NULL ," + // 11: read
                "\"STATE\" INTEGER NOT NULL ," + // 12: state
                "\"FIELD1\" TEXT," + // 13: field1
                "\"FIELD2\" TEXT," + // 14: field2
                "\"FIELD3\" TEXT);"); // 15: field3
        // Speeds up queries that filter or sort on TUID.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LIVE_MESSAGE_TUID ON LIVE_MESSAGE (\"TUID\");");
        // CID is unique across the table: inserting a second message with an existing cid fails
        // with a constraint error, so each cid maps to at most one row.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LIVE_MESSAGE_CID_DESC ON LIVE_MESSAGE (\"CID\");");
        // Speeds up queries that filter or sort on CREATETIME.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LIVE_MESSAGE_CREATETIME ON LIVE_MESSAGE (\"CREATETIME\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also removes its indexes.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LiveMessage entity) {
        // Clearing is needed because the statement is reused, so the nullable spare fields skipped
        // below stay NULL instead of keeping an earlier entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the key NULL, so the AUTOINCREMENT column assigns the next row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getTuid());
        // CID and BODY are NOT NULL columns, so cid and body must be set before an insert or
        // update.
        stmt.bindString(4, entity.getCid());
        stmt.bindLong(5, entity.getMsgtype());
        stmt.bindLong(6, entity.getFrom());
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getSubtype());
        stmt.bindString(9, entity.getBody());
        stmt.bindLong(10, entity.getCreatetime());
        // Booleans become 1 or 0; for example, success true binds 1 to parameter 11, the SUCCESS
        // column at position 10.
        stmt.bindLong(11, entity.getSuccess() ? 1 : 0);
        stmt.bindLong(12, entity.getRead() ? 1 : 0);
        stmt.bindLong(13, entity.getState());

        String field1 = entity.getField1();
        if (field1 != null) {
            stmt.bindString(14, field1);
        }

        String field2 = entity.getField2();
        if (field2 != null) {
            stmt.bindString(15, field2);
        }

        String field3 = entity.getField3();
        if (field3 != null) {
            stmt.bindString(16, field3);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true makes the base class call updateKeyAfterInsert, so the entity learns its
        // new id.
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor; a NULL key returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public LiveMessage readEntity(Cursor cursor, int offset) {
        // Any nonzero stored value reads back as true for success and read: 1 gives true and 0
        // gives false.
        LiveMessage entity = new LiveMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // uid
                cursor.getLong(offset + 2), // tuid
                cursor.getString(offset + 3), // cid
                cursor.getInt(offset + 4), // msgtype
                cursor.getInt(offset + 5), // from
                cursor.getInt(offset + 6), // type
                cursor.getInt(offset + 7), // subtype
                cursor.getString(offset + 8), // body
                cursor.getLong(offset + 9), // createtime
                cursor.getShort(offset + 10) != 0, // success
                cursor.getShort(offset + 11) != 0, // read
                cursor.getInt(offset + 12), // state
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // field1
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // field2
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // field3
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, LiveMessage entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setTuid(cursor.getLong(offset + 2));
        entity.setCid(cursor.getString(offset + 3));
        entity.setMsgtype(cursor.getInt(offset + 4));
        entity.setFrom(cursor.getInt(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setSubtype(cursor.getInt(offset + 7));
        entity.setBody(cursor.getString(offset + 8));
        entity.setCreatetime(cursor.getLong(offset + 9));
        entity.setSuccess(cursor.getShort(offset + 10) != 0);
        entity.setRead(cursor.getShort(offset + 11) != 0);
        entity.setState(cursor.getInt(offset + 12));
        entity.setField1(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setField2(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setField3(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(LiveMessage entity, long rowId) {
        // Storing the row id makes later updates and deletes on this object target the inserted
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(LiveMessage entity) {
        // A null entity yields a null key rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
