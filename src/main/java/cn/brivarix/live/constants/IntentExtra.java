/*
 * Holds the string keys that screens use to put values into Intent extras and to read them back,
 * grouped roughly by area. An extra is found only by its exact key string, so the sender and the
 * receiver must use the same constant. Changing a value breaks any screen that still sends or
 * reads the old string. Most values equal their field names, but a few do not.
 */
package cn.brivarix.live.constants;

public class IntentExtra {

    /**
     * 主播uid
     */
    public static final String EXTRA_UID = "EXTRA_UID";

    /**
     * 直播间Id
     */
    public static final String EXTRA_RID = "EXTRA_RID";

    public static final String EXTRA_NICKNAME = "EXTRA_NICKNAME";
    /**
     * 房间在线人数
     */
    public static final String EXTRA_ONLINE_COUNT = "EXTRA_ONLINE_COUNT";
    /**
     * 用户信息
     */
    public static final String EXTRA_USER = "EXTRA_USER";

    /**
     * 个性签名
     */
    public static final String EXTRA_SIGNATURE = "EXTRA_SIGNATURE";
    /**
     * 设置编辑传入值
     */
    public static final String EXTRA_EDIT_INFO = "EXTRA_EDIT_INFO";

    public static final String EXTRA_EDIT_TITLE = "EXTRA_EDIT_TITLE";
    /**
     * 传入标题
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    public static final String EXTRA_CNT = "EXTRA_CNT";
    /**
     * QIM
     */
    public static final String MESSAGE_TYPE = "MESSAGETYPE";

    public static final String EXTRA_CLASS_NAME = "EXTRA_CLASS_NAME";
    public static final String EXTRA_FINISH_MODE = "EXTRA_FINISH_MODE";
    public static final String EXTRA_CAN_JUMP_INFO = "EXTRA_CAN_JUMP_INFO";

    /**
     * 列表传值key
     */
    public static final String FROM_PAGE = "FROMPAGE";

    /**
     * 隐藏用户页的返回按钮
     */
    public static final String EXTRA_HIDE_BACKVIEW = "EXTRA_HIDE_BACKVIEW";

    /**
     * The EXTRA_REDPACKET_ keys are five separate extras; a receiver that reads one the sender
     * left out gets the null or default value that Intent getters return for an absent key.
     */
    public static final String EXTRA_REDPACKET_RID = "EXTRA_REDPACKET_RID";

    public static final String EXTRA_REDPACKET_NUMBER = "EXTRA_REDPACKET_NUMBER";

    public static final String EXTRA_REDPACKET_HEAD = "EXTRA_REDPACKET_HEAD";

    public static final String EXTRA_REDPACKET_NICKNAME = "EXTRA_REDPACKET_NICKNAME";

    public static final String EXTRA_REDPACKET_ANTHOR = "EXTRA_REDPACKET_ANTHOR";

    //---------------主播注册传参用---------------------------------

    public static final String EXTRA_PHOTO_INPUT = "EXTRA_PHOTO_INPUT";

    public static final String EXTRA_CERTIFIED = "EXTRA_CERTIFIED";

    /**
     * The LIVE_ROOM_ keys drop the EXTRA_ prefix; the prefix has no effect, because only the exact
     * key string matters.
     */
    public static final String LIVE_ROOM_ID = "LIVE_ROOM_ID";
    public static final String LIVE_ROOM_HEAD = "LIVE_ROOM_HEAD";
    public static final String LIVE_PLAY_EXTRAS = "LIVE_PLAY_EXTRAS";
    public static final String LIVE_ROOM_ADDRESS = "LIVE_ROOM_ADDRESS";
    public static final String LIVE_ROOM_CONNECT_MIC_UID = "LIVE_ROOM_CONNECT_MIC_UID";
    public static final String LIVE_ROOM_CONNECT_MIC_STREAM = "LIVE_ROOM_CONNECT_MIC_STREAM";

    public static final String LIVE_ROOM_EIXT_TO_HOME_ACTIVITY = "LIVE_ROOM_EIXT_TO_HOME_ACTIVITY";
    public static final String EXTAR_HAS_BACK = "EXTAR_HAS_BACK";
    public static final String EXTRA_ANCHOR_LIVEINFO = "EXTRA_ANCHOR_LIVEINFO";
    public static final String EXTRA_ANCHOR_STOPLIVEINFO = "EXTRA_ANCHOR_STOPLIVEINFO";
    /**
     * Its key string is EXTAR_UP_LIMIT, which differs from the field name, just as the values of
     * MESSAGE_TYPE and FROM_PAGE differ from theirs, so readers must use the constant and must not
     * retype the name.
     */
    public static final String EXTRA_UP_LIMIT = "EXTAR_UP_LIMIT";

    //----------类名相关---------

    public static final String UserCenterDynamicFragment_ID = "UserCenterDynamicFragment_ID";
    /**
     * These keys start with a class name and are compared as exact strings, mixed case included.
     */
    public static final String UserCenterDynamicFragment_AVATAR = "UserCenterDynamicFragment_AVATAR";
    public static final String UserCenterDynamicFragment_NAEM = "UserCenterDynamicFragment_NAEM";
}
