/*
 * Stores and reads LiveMessage rows through a greenDAO LiveMessageDao. The addLiveMsg overloads
 * build a message with the short LiveMessage constructor, insert it and return it, while
 * getLiveMessage, buildLiveMessage and getChatMessage only construct objects. Queries select one
 * uid and tuid pair, newest createtime first.
 */
package cn.brivarix.live.database;

import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.Logger;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class LiveMessageManager {
	private static LiveMessageManager instance;
	private LiveMessageDao dao;

	public LiveMessageManager(LiveMessageDao dao) {
		this.dao = dao;
	}

	/**
	 * Keeps only the first dao passed in; later calls return that instance.
	 */
	public static LiveMessageManager init(LiveMessageDao dao) {
		if (instance == null) {
			instance = new LiveMessageManager(dao);
		}
		return instance;
	}

	/**
	 * When no instance exists yet, initialises DBHelper with the application and takes the manager
	 * that DBHelper exposes.
	 */
	public static LiveMessageManager getInstance() {
		if (instance == null) {
			DBHelper.init(MainApplication.get());
			instance = DBHelper.getInstance().getLiveHelper();
		}
		return instance;
	}

	/**
	 * A null message is logged and skipped, and any exception from insert is logged rather than
	 * thrown, so callers get no signal of failure.
	 */
	public void addLiveMsg(LiveMessage msg) {
		try {
			if (msg != null) {
				Logger.i(msg.toString());
				dao.insert(msg);
			} else {
				Logger.e("message is null");
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	public LiveMessage addLiveMsg(long from, String tag, int type,
			int tuid, int contentType, int subtype, String body) {
		// The recipient is fixed at 10000; by position the tuid argument fills the message's from
		// field and contentType fills type.
		LiveMessage msg = new LiveMessage(from, 10000, tag, type, tuid, contentType,
				subtype, body);
		this.addLiveMsg(msg);
		return msg;
	}

	public LiveMessage addLiveMsg(long from, String tag, int type, int tuid,
			String body) {
		LiveMessage msg = new LiveMessage(from, 10000, tag, type, tuid, 1, 8,
				body);
		this.addLiveMsg(msg);
		return msg;
	}

	/****
	 * 插入消息
	 */
	public LiveMessage addLiveMsg(long from, long to, String tag, int type,
			int tuid, String body) {
		LiveMessage msg = new LiveMessage(from, to, tag, type, tuid, 1, 8, body);
		this.addLiveMsg(msg);
		return msg;
	}

	/****
	 * 构造消息
	 */
	public LiveMessage getLiveMessage(long from, long to, String tag, int type,
			int tuid, String body, int subType) {
		LiveMessage msg = new LiveMessage(from, to, tag, type, tuid, 1,
				subType, body);
		return msg;
	}

	public IMLiveMessage getChatMessage(long from, long to, String tag,
			int type, int tuid, String body, int subType) {
		IMLiveMessage msg = new IMLiveMessage(from, to, tag, type, tuid, 1,
				subType, body);
		return msg;
	}

	public List<LiveMessage> getLiveMsg(int page, long uid, long tuid) {
		QueryBuilder<LiveMessage> qb = dao.queryBuilder();
		// Pages of 20, newest first: page 2 skips 40 rows and returns rows 41 to 60, or fewer near
		// the end.
		qb.where(LiveMessageDao.Properties.uid.eq(uid),
				LiveMessageDao.Properties.tuid.eq(tuid))
				.orderDesc(LiveMessageDao.Properties.createtime)
				.offset(page * 20).limit(20);
		return qb.list();
	}

	public LiveMessage buildLiveMessage(long from, long to, String tag,
			int type, int tuid, String body) {
		LiveMessage msg = new LiveMessage(from, to, tag, type, tuid, 1, 8, body);
		return msg;
	}

	/****
	 * 从数据库取出最新一条消息
	 */
	public List<LiveMessage> getLatestMessage(long uid, long tuid) {
		// The result is a list of at most one element, empty when the pair has no messages.
		QueryBuilder<LiveMessage> qb = dao.queryBuilder();
		qb.where(LiveMessageDao.Properties.uid.eq(uid),
				LiveMessageDao.Properties.tuid.eq(tuid))
				.orderDesc(LiveMessageDao.Properties.createtime).limit(1);
		return qb.list();
	}

}
