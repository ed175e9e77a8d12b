/*
 * Opens live_msg.db once per instance through DaoMaster.OpenHelper and keeps a single DaoSession,
 * which subclasses reach through getSession() to get their DAOs.
 */
package cn.brivarix.live.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.brivarix.live.util.Logger;

/**
 * Dao帮助类，实现基础的Dao数据库操作
 */
public abstract class BaseDbHelper {
    private DaoSession session = null;
    public static final String TAG = BaseDbHelper.class.getSimpleName();

    protected DaoSession getSession() {
        return session;
    }

    public BaseDbHelper(Context context) {
        DaoMaster.OpenHelper openHelper = new DaoMaster.OpenHelper(context, "live_msg.db", null);
        // Opening for write runs onCreate or onUpgrade first when needed, so the session is built
        // on the current schema.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Logger.i("DownMessageDao","getWritableDatabase");
        session = new DaoMaster(db).newSession();
    }
}
