/*
 * Holds a push message with its text, id, type and subtype.
 */
package cn.brivarix.live.bean;

public class PushMsg {
	public String msg;
	public String cid;
	public int subtype;
	public int type;        //  1~6 用于PlayAndLiveFragment监听通知推送消息         1，进入直播间的关注
}
