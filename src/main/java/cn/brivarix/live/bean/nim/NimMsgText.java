/*
 * Builds text chat messages from one of three sources: a key/value map, the logged-in user, or
 * explicit uid and nickname values. Each factory goes through the no-arg constructor, which passes
 * the ordinal of MsgCom.text to the parent. It then fills content and whichever sender fields that
 * source provides.
 */
package cn.brivarix.live.bean.nim;

import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.util.StringUtils;

import java.util.Iterator;
import java.util.Map;

public class NimMsgText extends NimMsgCom {

    /**
     * The map factory reads only UID and NICKNAME; the other key constants are declared here but
     * not consulted by this class.
     */
    public static final String UID = "uid";

    public static final String NICKNAME = "nickname";

    public static final String GIF = "gif";

    public static final String LEVEL = "level";

    public static final String SUBTYPE = "subtype";

    public static final String ATIDS = "atids";

    public long        uid;
    public String      nickname;
    public String      content;

    public NimMsgText() {
        super(MsgCom.text.ordinal());
    }

    public static NimMsgText getNimMsgText(Map<String, Object> map, String content) {
        NimMsgText nimMsgText = new NimMsgText();
        nimMsgText.content = content;
        // A null map yields a message with only content set, uid 0 and nickname null.
        if (map != null) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (StringUtils.equals(key, UID)) {
                    // The cast needs a Long under the uid key; an Integer value would throw
                    // ClassCastException here.
                    nimMsgText.uid = (long) map.get(key);
                } else if (StringUtils.equals(key,NICKNAME)){
                    nimMsgText.nickname = (String) map.get(key);
                }
            }
        }
        return nimMsgText;
    }


    /**
     * If there is no local user, nickname stays null. This factory never sets uid, so it stays 0.
     */
    public static NimMsgText getNimMsgText(String content) {
        NimMsgText nimMsgText = new NimMsgText();
        if (LocalUser.getLocalUser() != null) {
            nimMsgText.nickname = LocalUser.getLocalUser().nickname;
        }
        nimMsgText.content = content;
        return nimMsgText;
    }

    public static NimMsgText getNimMsgText(long uid, String nickname, String content) {
        NimMsgText nimMsgText = new NimMsgText();
        nimMsgText.uid = uid;
        nimMsgText.nickname = nickname;
        nimMsgText.content = content;
        return nimMsgText;
    }
}
