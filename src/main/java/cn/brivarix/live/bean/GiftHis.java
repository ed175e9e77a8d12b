/*
 * Holds one gift history entry: sender, gift, count and time.
 */
package cn.brivarix.live.bean;

public class GiftHis {
		 public long seq;
		 public String ctime;
		 public String img;
		 public int cnt;
		 public String gname;
		 public String nickname;
		 public long uid;
		 public long gid;
}
