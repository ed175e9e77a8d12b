/*
 * Message codes and timings for the first-use guide overlays, where each guide has a show code and
 * a hide code.
 */
package cn.brivarix.live.util;

/**
 * 新手引导UI的msg类型及显示时间常量
 * 
 */
public interface GuideUtils {

	/**
	 * Show codes are odd and the matching hide code is the next even number. MSG_NULL (-1) lies
	 * outside both sets.
	 */
	public static final int MSG_NULL = -1;

	public static final int MSG_SHOW_GUIDE_GIFT = 1;

	public static final int MSG_HIDE_GUIDE_GIFT = 2;

	public static final int MSG_SHOW_GUIDE_PRIVATE_CHAT = 3;

	public static final int MSG_HIDE_GUIDE_PRIVATE_CHAT = 4;

	public static final int MSG_SHOW_GUIDE_SHARE = 5;

	public static final int MSG_HIDE_GUIDE_SHARE = 6;

	public static final int MSG_SHOW_GUIDE_SEARCH = 7;

	public static final int MSG_HIDE_GUIDE_SEARCH = 8;



	public static final int SHOW_GUIDE_TIME = 1000 * 5;



	public static final int DELAY_GUIDE_TIME = 2000;
}
