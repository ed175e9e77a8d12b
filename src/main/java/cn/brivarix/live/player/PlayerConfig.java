/*
 * Keeps push and camera preferences: beauty, camera and front-mirror flags persist through
 * SPConfigUtil with defaults true, true and false. The push type lives in static fields and is
 * combined with the server's push_sdk setting.
 */
package cn.brivarix.live.player;

import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.util.SPConfigUtil;

public class PlayerConfig {

	public static int defaultPushType = 1;
	public static int pushType = 1;
	private static final String SP_STATE_BEAUTY = "SP_STATE_BEAUTY";
	private static final String SP_STATE_CAMERA = "SP_STATE_CAMERA";
	private static final String SP_STATE_FRONT_CAMERA_MIRROR = "SP_STATE_FRONT_CAMERA_MIRROR";

	public static boolean getBeauty() {
		return SPConfigUtil.loadBoolean(SP_STATE_BEAUTY, true);
	}

	public static boolean getCamera() {
		return SPConfigUtil.loadBoolean(SP_STATE_CAMERA, true);
	}

	public static void saveBeauty(boolean state) {
		SPConfigUtil.save(SP_STATE_BEAUTY, state);
	}

	public static void saveCamera(boolean state) {
		SPConfigUtil.save(SP_STATE_CAMERA, state);
	}

	public static void saveFrontCameraMirror(boolean flag){
		SPConfigUtil.save(SP_STATE_FRONT_CAMERA_MIRROR, flag);
	}

	public static boolean getFrontCameraMirror(){
		return SPConfigUtil.loadBoolean(SP_STATE_FRONT_CAMERA_MIRROR, false);
	}

	/**
	 * If push_sdk is not 1, the stored pushType is returned as is. Otherwise 0 stays 0, and any
	 * other value becomes 1 only when SP_CONNECT_MIC_ENABLE is true, so pushType 1 with that flag
	 * off yields 0.
	 */
	public static int getPushType() {
		if (ConfigFromServer.get().push_sdk != 1) {
			return pushType;
		} else {
			if (pushType == 0) {
				return pushType;
			} else {
				boolean isLianMai = SPConfigUtil
						.loadBoolean("SP_CONNECT_MIC_ENABLE");
				if (isLianMai) {
					return 1;
				} else {
					return 0;
				}
			}
		}
	}

	/**
	 * Unlike getPushType, this checks the raw pushType and ignores the connect-mic preference.
	 */
	public static boolean shouldShowConnectMicOption() {
		boolean isGTP = ConfigFromServer.get().push_sdk == 1;
		boolean isHardEncode = pushType == 1;
		return isGTP && isHardEncode;
	}


}
