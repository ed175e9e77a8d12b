/*
 * User copy tagged with a SpecialType value. The constructor copies only head, nickname, level and
 * uid, so every other User field keeps its default.
 */
package cn.brivarix.live.bean;

/**
 * 特殊用户；与默认用户区分开。结构基本一样，但是后续扩展前提下尽量分开，减少无用数据的干扰 就是类似变换样式、榜单变换的等等使用
 * 
 *
 */

public class SpecialUser extends User {

	public interface SpecialType {
		int TYPE_TOPCHANGE = 0;
		int TYPE_HOTCHANGE = 1;
	}

	public int specialType;

	public SpecialUser(User user, int type) {

		specialType = type;
		// A null user still gives an object, holding only the type.
		if (user != null) {
			head = user.head;
			nickname = user.nickname;
			level = user.level;
			uid = user.uid;
		}

	}
}
