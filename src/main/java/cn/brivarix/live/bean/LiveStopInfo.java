/*
 * Holds end-of-live totals, and formats duration as text through TimeUtils.getHhss.
 */
package cn.brivarix.live.bean;

import cn.brivarix.live.util.TimeUtils;

import java.io.Serializable;

public class LiveStopInfo implements Serializable{
		public int total;
		public int exp;
		public long duration;
		public int fans;

		public String getDuration() {
			return TimeUtils.getHhss(duration);
	}


}
