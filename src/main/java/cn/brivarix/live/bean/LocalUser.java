/*
 * Stores the signed-in user as JSON under the preference key "SP_USER" and answers login checks
 * from it. Reads go through getLocalUser and the mUser field inherited from User. Writes go
 * through save and saveUser. saveVerify, setVisitorLocalUser and setBalance follow a read, change,
 * write-back pattern. clear drops both the cached field and the stored record.
 */
package cn.brivarix.live.bean;

import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.SPConfigUtil;

public class LocalUser extends User {

	public void save() {
		SPConfigUtil.save("SP_USER", JsonUtils.toJSONString(this));
	}

	public static void saveUser(User user) {
		SPConfigUtil.save("SP_USER", JsonUtils.toJSONString(user));
	}

	/**
	 * Does nothing when no local user is returned. Otherwise it copies token, expire, privdata,
	 * uid and qnettoken from verify and saves the result.
	 */
	public static void saveVerify(Verify verify){
		LocalUser user = LocalUser.getLocalUser();
		if(user != null){
			user.token = verify.token;
			user.expire = verify.expire;
			user.privdata = verify.privdata;
			user.uid = verify.uid;
			user.qnettoken = verify.qnettoken;
			user.save();
		}
	}

	/**
	 * Resets the inherited mUser field as well as the stored record.
	 */
	public static void clear() {
		mUser = null;
		SPConfigUtil.clear("SP_USER");
	}

	public static void saveOpenId(String openId) {
		SPConfigUtil.save("SP_OPENID", openId);
	}

	public static String getOpenId() {
		return SPConfigUtil.load("SP_OPENID");
	}

	/**
	 * The preset visitor record has uid 0, which is the value isVisitor checks.
	 */
	private static String visitorStr = "{\"balance\":0,\"expire\":2592000,\"first\":1,\"head\":\"http://static.cdn.example/9f1ea2a0-ca34-49ca-a27c-88969f990730.jpg\",\"netid\":\"0\",\"nettoken\":\"0\",\"nickname\":\"游客\",\"sex\":1,\"test\":0,\"uid\":0}";
	public static void saveVisitroInfo() {
		SPConfigUtil.save("SP_USER",visitorStr);
	}

	/**
	 * Expects getLocalUser to return a user; it writes the net id and token and saves the record.
	 */
	public static void setVisitorLocalUser(String netId, String nettoken) {
		User user = getLocalUser();
		user.netid = netId;
		user.nettoken = nettoken;
		LocalUser.saveUser(user);
	}

	/**
	 * True when there is no user or uid is 0 or below, so visitors count as not logged in.
	 */
	public static boolean notLoginOrVisitor() {
		User localUser = LocalUser.getLocalUser();
		return localUser == null || localUser.uid <= 0;
	}

	/**
	 * True only for a present user whose uid is exactly 0.
	 */
	public static boolean isVisitor() {
		User localUser = LocalUser.getLocalUser();
		return localUser != null && localUser.uid == 0;
	}

	/**
	 * Overwrites the balance on the loaded user and saves the whole record.
	 */
	public static void setBalance(int balance) {
		User user = LocalUser.getLocalUser();
		user.balance = balance;
		LocalUser.saveUser(user);
	}
}
