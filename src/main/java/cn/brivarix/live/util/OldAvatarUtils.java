/*
 * Reads and clears one avatar string stored under a fixed key through SPConfigUtil.
 */
package cn.brivarix.live.util;

public class OldAvatarUtils {
    private final static String KEY_OLD_AVATAR = "SP_OLD_AVATAR";

    public static String get(){
        return SPConfigUtil.load(KEY_OLD_AVATAR);
    }

    public static void save(){
    }
    public static void clear(){
        SPConfigUtil.clear(KEY_OLD_AVATAR);
    }
}
