package cn.brivarix.live.bean;

/**
 * 远程通知消息，pid 与 likedUid 均为点赞人 ID。
 */
public class RemoteMessage {
	public int type;     	// 1~5 用于PlayAndLiveFragment监听通知推送消息 1，进入直播间的关注
	public String avatar; 	// 头像
	public String name;         // 名字
	public String msg;         // 消息
	public long time;		  // 时间戳
	public int likedUid;        //点赞人ID
	public int subtype;
	public int level;           // 用户等级
	public String tagurl;       // 用户等级标签内容
	public String firstImageUrl; //第一次进入房间特效图片地址
	public int authentication; // 0-不可点击 1-可点击
	public int pid; //点赞人ID
}
