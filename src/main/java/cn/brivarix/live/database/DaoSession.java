/*
 * Builds one DAO per table for a session, each on its own clone of the master's config, so its
 * identity scope of cached entities belongs to this session only; clear() empties both caches.
 */
package cn.brivarix.live.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Dao数据库操作类，提供SQLiteDatabase类的统一管理
 */
public class DaoSession extends AbstractDaoSession {

	private final DaoConfig liveConfig;
	private final DaoConfig downConfig;

	private final LiveMessageDao liveMessageDao;
	private final DownMessageDao downMessageDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		// Cloning keeps the identity scope set up on the next line out of the shared config, so
		// separate sessions do not share cached entities.
		liveConfig = daoConfigMap.get(LiveMessageDao.class).clone();
		liveConfig.initIdentityScope(type);

		downConfig = daoConfigMap.get(DownMessageDao.class).clone();
		downConfig.initIdentityScope(type);

		liveMessageDao = new LiveMessageDao(liveConfig, this);
		downMessageDao = new DownMessageDao(downConfig, this);

		// Registering by entity class lets the base session route generic calls for LiveMessage
		// and DownMessage to these DAOs.
		registerDao(LiveMessage.class, liveMessageDao);
		registerDao(DownMessage.class, downMessageDao);
	}
	/**
	 * 清除所有表的IdentityScope
	 */
	public void clear() {
		liveConfig.getIdentityScope().clear();
		downConfig.getIdentityScope().clear();
	}

	public LiveMessageDao getLiveMessageDao() {
		return liveMessageDao;
	}

	public DownMessageDao getDownMessageDao() {
		return downMessageDao;
	}

}
