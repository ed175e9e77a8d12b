/*
 * Pairs a user id with a nickname and head image.
 */
package cn.brivarix.live.bean;

import java.io.Serializable;

public class NickHead implements Serializable {
	public long uid;
	public String nickname;
	public String head;
}
