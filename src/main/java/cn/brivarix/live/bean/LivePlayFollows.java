/*
 * Pairs a user id with whether that user is followed.
 */
package cn.brivarix.live.bean;

public class LivePlayFollows {

	public long uid;
	public boolean hasFollow;

	public LivePlayFollows(long uid, boolean hasFollow) {
		this.uid = uid;
		this.hasFollow = hasFollow;
	}

}
