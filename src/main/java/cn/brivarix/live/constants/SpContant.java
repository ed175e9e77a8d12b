/*
 * Holds the string keys under which the app saves local settings and cached values; PublishConfig,
 * for example, passes SP_PUBLISH_CONFIG to SPConfigUtil's save and load. A stored entry can be
 * found again only through its exact key string, so changing the value of a constant loses access
 * to whatever was saved under the old string. Most values equal their field names, but not all of
 * them do.
 */
package cn.brivarix.live.constants;

public class SpContant {

    public static final String SP_USER = "SP_USER";//用户信息

    public static final String SP_LAST_PHONE = "SP_LAST_PHONE";//上次登陆的手机

    public static final String SP_OPENID = "SP_OPENID";//微信登录openid

    public static final String SP_WEIXIN_UNIONID = "SP_WEIXIN_UNIONID";//微信登录unionid

    public static final String SP_BRIVARIX_LASTlOGIN_OPENID = "SP_BRIVARIX_LASTlOGIN_OPENID" ;

    public static final String SP_SHARE_INDEX = "SP_SHARE_INDEX";//分享位置
    public static final String SP_MAIN_OR_USERPAGE_TO_SHOW_INFO = "SP_MAIN_OR_USERPAGE_TO_SHOW_INFO";//直播间是否已经达成关注或分享条件 但还没有主动弹出对话框

    public static final String SP_SHARE_FROM = "SP_SHARE_FROM";//分享来源

    public static final String SP_OLD_AVATAR = "SP_OLD_AVATAR";//更换头像，以前的头像

    public static final String SP_CONNECT_MIC_ENABLE = "SP_CONNECT_MIC_ENABLE";//可以申请连麦
    public static final String SP_CANCEL_FOLLOW_POP_NEXT_DATE = "SP_CANCEL_FOLLOW_POP_NEXT_DATE";//下次取关注弹框下一天日期
    /**
     * The stored key is SP_FOLLOW_TIMES, not the field name; data saved under it stays reachable
     * only while that string is unchanged.
     */
    public static final String SP_CANCEL_FOLLOW_TIMES = "SP_FOLLOW_TIMES"; //关注多少次以后再次点击关注弹出取关注弹框

    public static final String SP_FIRST_POST_MSG = "SP_FIRST_POST_MSG";


    public static final String SP_P2PCHAT_NETIDS = "SP_P2PCHAT_NETIDS";//角标
    public static final String SP_P2PCHAT_DATE = "SP_P2PCHAT_DATE";
    public static final String SP_P2PCHAT_MESSAGE_COUNT = "SP_P2PCHAT_MESSAGE_COUNT";

    public static final String SP_STATE_BEAUTY = "SP_STATE_BEAUTY";//美化
    public static final String SP_STATE_CAMERA = "SP_STATE_CAMERA";//前后摄像头
    public static final String SP_STATE_FRONT_CAMERA_MIRROR = "SP_STATE_FRONT_CAMERA_MIRROR";//前置摄像头镜像

    public static final String SP_CONFIG = "SP_CONFIG";//弹幕开关

    public static final String SP_ANCHOR_CANNOT_JUMP_USERPAGE = "SP_ANCHOR_CANNOT_JUMP_USERPAGE";//主播不能跳转自己个人页

    public static final String SP_GIFT_CONFIG = "SP_GIFT_CONFIG";//礼物展示样式
    public static final String SP_SDK_CONFIG = "SP_SDK_CONFIG";//SDK配置信息
    public static final String SP_LOCATION = "SP_LOCATION";  //发表动态位置信息

    public static final String SP_POST_MSG_PIC_URL = "SP_POST_MSG_PIC_URL"; //发表动态图片

    /**
     * SP_LOCATION_SWTICH and SP_SETTING_LOCATION_SWITCH are distinct key strings, so each one
     * holds its own saved value.
     */
    public static final String SP_LOCATION_SWTICH = "SP_LOCATION_SWTICH";

    public static final String SP_POST_MSG_CONTENT = "SP_POST_MSG_CONTENT";

    public static final String SP_DEVICE_ID = "SP_DEVICE_ID";

    public static final String SP_SETTING_LOCATION_SWITCH= "SP_SETTING_LOCATION_SWITCH";

    public static final String SP_BACKUP_DOMIN_CONFIG= "SP_BACKUP_DOMIN_CONFIG";
    /**
     * The key string ends with a space, and that space is part of the key; saved data is found
     * only with that exact string, so use this constant and do not retype the name.
     */
    public static final String SP_IMAGE_DOMIN_CONFIG= "SP_IMAGE_DOMIN_CONFIG ";

    public static final String SP_ISP= "SP_ISP";

    public static final String KEY_LAST_UPLOAD_AVATAR_URL = "KEY_LAST_UPLOAD_AVATAR_URL";

    //引导
    public static final String SP_GUIDE_LIVE_ADD = "SP_GUIDE_LIVE_ADD";
    public static final String SP_GUIDE_LIVE_EMOJI= "SP_GUIDE_LIVE_EMOJI";
    public static final String SP_GUIDE_SEARCH = "SP_GUIDE_SEARCH";
    public static final String SP_GUIDE_LIVE = "SP_GUIDE_LIVE";

    /**
     * PublishConfig saves its settings as JSON under this key and parses them back in its get
     * method.
     */
    public static final String SP_PUBLISH_CONFIG   = "SP_PUBLISH_CONFIG";

    public static final String KEY_MESSAGE = "KEY_MESSAGE";
    public static final String MESSAGETOCENTERPAGE = "MESSAGETOCENTERPAGE";

    //实名认证拍照认证所需参数
    public static final String VERIFYWITHPHOTONAME = "VERIFYWITHPHOTONAME";
    public static final String VERIFYWITHPHOTOIDCARD = "VERIFYWITHPHOTOIDCARD";
    public static final String VERIFYWITHPHOTOPIC = "VERIFYWITHPHOTOPIC";
    public static final String VERIFYWITHPHOTOPHONE = "VERIFYWITHPHOTOPHONE";
    public static final String VERIFYWITHPHOTOKEY = "VERIFYWITHPHOTOKEY";
}
