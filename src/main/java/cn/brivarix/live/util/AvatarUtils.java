/*
 * Reads the local user's avatar, and loads or clears an older avatar value stored under one config
 * key.
 */
package cn.brivarix.live.util;

import cn.brivarix.live.bean.LocalUser;

public class AvatarUtils {

    public static String getLocalAvatar() {
        LocalUser user = LocalUser.getLocalUser();
        // Returns null when there is no local user.
        return user != null ? user.head : null;
    }

    private static final String SP_OLD_AVATAR = "SP_OLD_AVATAR";

    public static String getOldAvatar() {
        return SPConfigUtil.load(SP_OLD_AVATAR);
    }

    public static void saveOldAvatar() {
    }

    public static void clearOldAvatar() {
        SPConfigUtil.clear(SP_OLD_AVATAR);
    }

}
