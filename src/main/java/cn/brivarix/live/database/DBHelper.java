/*
 * Process-wide singleton over the message database. init(context) must run before getInstance(),
 * which throws otherwise. The single instance hands out the managers for the live and download
 * tables, both built from the one session of BaseDbHelper.
 */
package cn.brivarix.live.database;

import android.content.Context;

/**
 * 消息库操作主类,对外提供消息库操作接口，以及获取本地数据库实体对象
 */
public class DBHelper extends BaseDbHelper {
    private static DBHelper instance;

    public static DBHelper getInstance() {
        if (instance == null) {
            throw new NullPointerException("DBHelper is null");
        }
        return instance;
    }

    private DBHelper(Context context) {
        // Field initializers run after this super call, so getSession() is already set when the
        // two managers are built.
        super(context);
    }

    public static void init(Context context) {
        // Repeated calls keep the first instance, so a context passed later is ignored.
        if (instance == null)
            instance = new DBHelper(context);
    }

    /**
     * 消息列表管理类，提供直播消息表的增删改查管理
     */
    private LiveMessageManager liveHelper = LiveMessageManager.init(getSession().getLiveMessageDao());
    /**
     * 消息列表管理类，提供下载说明表的增删改查管理
     */
    private DownMessageManager downHelper = DownMessageManager.init(getSession().getDownMessageDao());

    /**
     * 获取直播表管理类对象
     */
    public LiveMessageManager getLiveHelper() {
        return liveHelper;
    }


    /**
     * 获取下载表管理类对象
     */
    public DownMessageManager getDownHelper() {
        return downHelper;
    }


}
