/*
 * Process-wide static flags plus the pending room id with its NextFlag, shared by any class
 * through static fields.
 */
package cn.brivarix.live.util;

public class IntentCacheData {
	

	public static boolean isMainActivityRunning = false;
	public static boolean isPlayActivityRunning = false;
	public enum NextFlag{
		play,
		main,
		recommend_follow,
	}
	public static long openRoomId = -1;
	public static NextFlag openRoomFlag = NextFlag.main;
}
