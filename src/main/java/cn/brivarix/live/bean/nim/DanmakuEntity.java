/*
 * Danmaku payload sent as a NimMsg attachment: the text plus sender uid, nickname, level and head,
 * with danmaType starting at 0.
 */
package cn.brivarix.live.bean.nim;

public class DanmakuEntity extends NimMsg {
	public int danmaType = 0;
	public String message;
	public int level;
	public String nickname;
	public long uid;
	public String head;
	public DanmakuEntity() {
	}
	public DanmakuEntity(String message, int level, String nickname ,long uid) {
		this.message = message;
		this.level = level;
		this.nickname = nickname;
		this.uid = uid;
	}
}
