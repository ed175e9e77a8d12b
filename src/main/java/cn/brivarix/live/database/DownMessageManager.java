/*
 * Wraps a greenDAO DownMessageDao: init builds one shared manager that callers keep, which then
 * inserts, updates and clears rows, or queries rows with effecttype 0, optionally for one gid.
 */
package cn.brivarix.live.database;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DownMessageManager {
	private static DownMessageManager instance;
	private DownMessageDao dao;

	private DownMessageManager(DownMessageDao dao) {
		this.dao = dao;
	}

	/**
	 * Only the first call's dao is kept; later calls ignore their argument and return the existing
	 * manager.
	 */
	public static DownMessageManager init(DownMessageDao dao) {
		if (instance == null) {
			instance = new DownMessageManager(dao);
		}
		return instance;
	}

	public void addDownMessage(DownMessage msg) {
		try {
			// Failures are printed, not thrown.
			dao.insertOrReplace(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DownMessage getDownGiftMessage(long gid) {
		QueryBuilder<DownMessage> qb = dao.queryBuilder();
		qb.where(DownMessageDao.Properties.gid.eq(gid),
				DownMessageDao.Properties.effecttype.eq(0));
		List<DownMessage> list = qb.list();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public List<DownMessage> getDownGiftMessageArrays() {
		QueryBuilder<DownMessage> qb = dao.queryBuilder();
		qb.where(DownMessageDao.Properties.effecttype.eq(0));
		return qb.list();
	}

	public void updateDownMessage(DownMessage msg) {
		dao.update(msg);
	}

	public void clearDownInfo() {
		dao.deleteAll();
	}
}
