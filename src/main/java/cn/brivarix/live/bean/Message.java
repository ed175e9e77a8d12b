/*
 * Defines a chat message with viewType 0, along with its red-packet, click and message-type
 * fields. The factories build common messages (messageType 1) and system notices (messageType 0),
 * and both set subType 1 and make the message clickable.
 */
package cn.brivarix.live.bean;

import cn.brivarix.live.util.HexStringUtils;

public class Message extends BaseMessage{
	public int subType; // 点赞和关注消息是0 ，返回用户头像
	public int packetType; // 0-红包 其它-无效
	public String packid;
	public String head;
	public int auth_clickable=1; // 0-不可点击 1-可点击
	public int messageType;  //0-sys 1-common 2-like
	public boolean isAted = false;

	public Message() {
    	super();
    	viewType = 0;
    }

	/**
	 * Delegates with uid -1 for messages that have no sender id.
	 */
	public static Message getCommonMessage(String name,String content){
		return getCommonMessage(-1,name,content);
	}
			
	public static Message getCommonMessage(long uid, String name, String content) {
		Message message = new Message();
		message.uid = uid;
		// The name goes through HexStringUtils.repleaceUnicode; the content is stored as given.
		message.name = HexStringUtils.repleaceUnicode(name);
		message.content = content;
		message.messageType = 1;
		message.subType = 1;
		message.auth_clickable = 1;
		return message;
	}

	/**
	 * The argument becomes the content, while name is set to a fixed notice label; uid is left at
	 * its default.
	 */
	public static Message getSysMessage(String name) {
		Message message = new Message();
		message.name = "系统公告";
		message.content = name;
		message.messageType = 0;
		message.subType = 1;
		message.auth_clickable = 1;
		return message;
	}
}
