/*
 * Collects the string keys of the app's bus events for login, live rooms, chat, payment, dynamics
 * and the shop. Each constant is a compile-time String, so Java inlines its value into every class
 * that references it, and changing a value means recompiling all of those classes. Most values
 * spell out their constant's own name.
 */
package cn.brivarix.live.constants;

/**
 * EventBus事件类型
 */
public class BusEvent {
    /**
     * The key is the quoted string, not the field name. Renaming a field leaves the key unchanged,
     * while editing the quoted text changes the key for every user of the constant.
     */
    public static final String EVENT_IMAGE_DOWNLOAD_STATE_CHANGE = "EVENT_IMAGE_DOWNLOAD_STATE_CHANGE"; // 图片下载状态改变
    public static final String EVENT_NIM_LOGIN_SUCCESS = "EVENT_NIM_LOGIN_SUCCESS"; // 云信登陆成功
    public static final String EVENT_SWITCH_BEAUTY = "EVENT_SWITCH_BEAUTY"; // 切换美颜
    public static final String EVENT_SWITCH_CAMERA = "EVENT_SWITCH_CAMERA"; // 切换镜头
    public static final String EVENT_POST_MESSAGE = "EVENT_POST_MESSAGE"; // 透明拦发聊天信息
    public static final String EVENT_POST_MESSAGE_IN_ACTIVITY = "EVENT_POST_MESSAGE_IN_ACTIVITY"; //LiveActivity发聊天信息
    public static final String EVENT_HIDE_KEYBOARD = "EVENT_HIDE_KEYBOARD"; // 隐藏键盘
    public static final String EVENT_SWITCH_HOT = "EVENT_SWITCH_HOT"; // 切换热门和关注
    public static final String EVENT_LUCKY_GIFT = "EVENT_LUCKY_GIFT"; // 幸运礼物
    public static final String EVENT_GET_PUB_MESSAGE = "EVENT_GET_PUB_MESSAGE"; // 获取公屏消息
    /**
     * This and EVENT_NO_PUB_MESSAGE form an opposite pair, so which key is posted tells whether
     * public-screen messages are unread.
     */
    public static final String EVENT_HAS_PUB_MESSAGE = "EVENT_HAS_PUB_MESSAGE"; // 有未读公屏消息
    public static final String EVENT_NO_PUB_MESSAGE = "EVENT_NO_PUB_MESSAGE"; // 无未读公屏消息
    public static final String EVENT_OFFLINE_MESSAGE = "EVENT_OFFLINE_MESSAGE"; // 离线消息数结果
    public static final String EVENT_PUSH_MESSAGE = "EVENT_PUSH_MESSAGE"; // 推送消息

    /**
     * The receive events in this block are split by where a message arrived: the live room, the
     * home page, private chat or the public screen.
     */
    public static final String EVENT_LIVE_MESSAGE = "EVENT_LIVE_MESSAGE"; // 接收到房间聊天信息
    public static final String EVENT_HOME_MESSAGE = "EVENT_HOME_MESSAGE"; // 接收到首页聊天信息
    public static final String EVENT_HOME_PAGE = "EVENT_HOME_PAGE"; // 首页
    public static final String EVENT_NEW_PRI_MESSAGE = "EVENT_NEW_PRI_MESSAGE"; // 接收到新密聊信息
    public static final String EVENT_NEW_PUB_MESSAGE = "EVENT_NEW_PUB_MESSAGE"; // 接收到新公屏信息
    /**
     * The three clean events each cover a different store: all public-screen data, only the new
     * public-screen data, and private chat data.
     */
    public static final String EVENT_CLEAN_PUB_MESSAGE = "EVENT_CLEAN_PUB_MESSAGE"; // 清空所有公屏数据
    public static final String EVENT_CLEAN_NO_PUB_MESSAGE = "EVENT_CLEAN_NO_PUB_MESSAGE"; // 清空所有新公屏数据
    public static final String EVENT_CLEAN_PRI_MESSAGE = "EVENT_CLEAN_PRI_MESSAGE"; // 清空所有密聊数据

    public static final String EVENT_POP_FOLLOW_DIALOG = "EVENT_POP_FOLLOW_DIALOG"; // 弹出关注对话框

    public static final String EVENT_LOGIN_INFO_CHANGE = "EVENT_LOGIN_INFO_CHANGE"; // 登录信息改变

    public static final String EVENT_JMP_LIVE = "EVENT_JMP_LIVE"; // 首页跳转到直播tab
    public static final String EVENT_JMP_MESSAGE = "EVENT_JMP_MESSAGE"; // 直播间跳转到消息tab
    public static final String EVENT_JMP_ROOM = "EVENT_JMP_ROOM"; // 消息tab跳转到直播间
    public static final String EVENT_LIVE_HELPER = "EVENT_LIVE_HELPER"; // 直播小助手开启/关闭
    public static final String EVENT_USERPAGE_PHOTO = "EVENT_USERPAGE_PHOTO";//选图片回调
    public static final String EVENT_LIVE_HIDE_CLOSE_BUTTON = "EVENT_LIVE_HIDE_CLOSE_BUTTON"; //隐藏关闭按钮

    public static final String EVENT_NETSTATUS_CHANGE = "EVENT_NETSTATUS_CHANGE"; //网络状态变化

    public static final String EVENT_LIVEROOM_QUEST_COMPLETED = "EVENT_LIVEROOM_QUEST_COMPLETED"; //任务完成

    public static final String EVENT_OPEN_USERINFO_DIALOG = "EVENT_OPEN_USERINFO_DIALOG";//打开用户信息对话框

    public static final String EVENT_FIXED_MESSAGE = "EVENT_FIXED_MESSAGE";//直播间底部欢迎语刷新
    public static final String EVENT_SUSPENSION_TEXT = "EVENT_SUSPENSION_TEXT";//首页悬浮文字刷新

    /**
     * WeChat payment results have their own key here, apart from EVENT_WXAUTH_RESULT and the
     * general EVENT_AUTH_RESULT further down.
     */
    public static final String EVENT_WXPAY_RESULT = "EVENT_WXPAY_RESULT"; // 微信支付结果返回
    public static final String EVENT_SHARE_INF5 = "EVENT_SHARE_INF5"; // 分享toinf5的直播间
    /**
     * Muting is carried by two keys, one to disable chat and one to enable it, instead of one key
     * with a flag.
     */
    public static final String EVENT_DISABLE_CHAT = "EVENT_DISABLE_CHAT"; // 禁言
    public static final String EVENT_ENABLE_CHAT = "EVENT_ENABLE_CHAT"; // 开启言聊天
    public static final String EVENT_UDPATE_MY_PAGE = "EVENT_UDPATE_MY_PAGE"; //刷新个人主页
    public static final String EVENT_USERCENTER_TOP_REFRESH = "EVENT_USERCENTER_TOP_REFRESH"; //个人中心头部刷新
    public static final String EVENT_OTHERSCENTER_TOP_REFRESH = "EVENT_OTHERSCENTER_TOP_REFRESH"; //其他人个人中心头部刷新

    /**
     * Likes and comments in dynamics come from three places, each with its own key: the own list,
     * another user's page and the detail view.
     */
    public static final String EVENT_DYNAMIC_LIST_OPERATION = "EVENT_DYNAMIC_LIST_OPERATION"; //动态列表中点赞或评论

    public static final String EVENT_DYNAMIC_LIST_OPERATION_FROM_OTHER = "EVENT_DYNAMIC_LIST_OPERATION_FROM_OTHER";//其他人个人主页中点赞或评论

    public static final String EVENT_DYNAMIC_DETAIL_OPERATION = "EVENT_DYNAMIC_DETAIL_OPERATION"; //动态详情点赞回复评论

    /** 动态列表点赞*/
    public static final String EVENT_DYNAMIC_DETAIL_LIKE = "EVENT_DYNAMIC_DETAIL_LIKE";

    /** 动态列表评论*/
    public static final String EVENT_DYNAMIC_DETAIL_COMMENT = "EVENT_DYNAMIC_DETAIL_COMMENT";

    /** 动态列表删除*/
    public static final String EVENT_DYNAMIC_DETAIL_DETELE = "EVENT_DYNAMIC_DETAIL_DETELE";

    /**
     * Refreshing the balance and refreshing the store use separate keys, apart from the
     * purchase-success key below.
     */
    public static final String EVENT_REFRESH_BALANCE = "EVENT_REFRESH_BALANCE"; //刷新余额

    public static final String EVENT_REFRESH_MYSTORE = "EVENT_REFRESH_MYSTORE"; //刷新我的商店

    public static final String EVENT_BUY_COMMODITY_SUCCESS = "EVENT_BUY_COMMODITY_SUCCESS"; // 购买商品成功
    /**
     * Show and back form a pair for the live helper item, and EVENT_BACK_P2P_MSG_DIALOG below does
     * the same for a private chat item.
     */
    public static final String EVENT_SHOW_LIVEHELPER_DIALOG = "EVENT_SHOW_LIVEHELPER_DIALOG"; //显示直播小助手条目
    public static final String EVENT_BACK_LIVEHELPER_DIALOG = "EVENT_BACK_LIVEHELPER_DIALOG"; //返回到直播小助手条目

    public static final String EVENT_P2P_LIVEHELPER_INFO_CHANGE = "EVENT_P2P_MSG_INFO_CHANGE"; //密聊直播小助手用户信息改变
    public static final String EVENT_P2P_MSG_INFO_CHANGE = "EVENT_P2P_MSG_INFO_CHANGE"; //密聊用户信息改变

    public static final String EVENT_BACK_P2P_MSG_DIALOG = "EVENT_BACK_P2P_MSG_DIALOG"; //返回列表密聊条目
    /**
     * The total unread count is signalled by one of two keys, non-zero or zero, so the key alone
     * tells a subscriber whether anything is unread.
     */
    public static final String EVENT_GETTOTALUNREADCOUNT_NO_ZERO = "EVENT_GETTOTALUNREADCOUNT_NO_ZERO"; //当前总共未读消息数不为0
    public static final String EVENT_GETTOTALUNREADCOUNT_ZERO = "EVENT_GETTOTALUNREADCOUNT_ZERO"; //当前总共未读消息数为0
    /**
     * The value differs from EVENT_IMAGE_DOWNLOAD_STATE_CHANGE, so this event and the image download
     * event can be told apart by name.
     */
    public static final String EVENT_SHOW_P2PMESSAGE_DETAIL_DIALOG = "EVENT_SHOW_P2PMESSAGE_DETAIL_DIALOG"; //弹出密断条目
    /**
     * A change to the private chat list and added private chat data are separate keys.
     */
    public static final String EVENT_P2P_MSG_LIST_CHANGE = "EVENT_P2P_MSG_LIST_CHANGE"; //密聊列表数据改变
    public static final String EVENT_P2P_MSG_CHAT = "EVENT_P2P_MSG_CHAT"; //增加密聊数据
    public static final String EVENT_WXAUTH_RESULT = "EVENT_WXAUTH_RESULT"; // 微信授权结果返回

    /**
     * From here on, the keys cover WeChat results, grabbing red packets, room chat, NIM notices,
     * room reports and returning to the room.
     */
    public static final String EVENT_MSG_WX_RESULT = "EVENT_MSG_WX_RESULT";//微信结果
    public static final String EVENT_MSG_GRABPACKET = "EVENT_MSG_GRABPACKET";//抢红包
    public static final String EVENT_MSG_LIVECHAT = "EVENT_MSG_LIVECHAT";//直播间聊天
    public static final String EVENT_JMP_LIVE_HELPER = "EVENT_JMP_LIVE_HELPER";//跳转到直播小助手
    public static final String EVENT_NIM_MSG = "EVENT_NIM_MSG";//NIM通知
    public static final String EVENT_LIVEROOM_REPORT = "EVENT_LIVEROOM_REPORT";//直播间举报
    public static final String EVENT_LIVE_BRING_WEB_FRONT = "EVENT_LIVE_BRING_WEB_FRONT";// 回到直播间TS,并且bring to front

    /**
     * Sending a GIF and refreshing the room heartbeat have keys apart from ordinary room chat.
     */
    public static final String EVENT_SEND_CHAT_GIF = "EVENT_SEND_CHAT_GIF";// 直播间发gif表情
    public static final String EVENT_REFRESH_LIVE_ROOM_BEAT = "EVENT_REFRESH_LIVE_ROOM_BEAT";// 刷新直播间心跳

    public static final String EVENT_LIVE_EXIT = "EVENT_LIVE_EXIT";// 点击关闭后 弹窗提示
    public static final String EVENT_SKIP_AUTH = "EVENT_SKIP_AUTH";// 跳过授权

    public static final String EVENT_AUTH_RESULT = "EVENT_AUTH_RESULT";// 授权结果返回

    public static final String EVENT_UP_FOLLOW = "EVENT_UP_FOLLOW";//热门和关注上滑加载更多

    public static final String EVENT_SHOW_BOOM = "EVENT_SHOW_BOOM";//弹出炸弹

    /**
     * This is the last key. A new event fits the pattern by using a value equal to its name plus a
     * short trailing comment.
     */
    public static final String EVENT_JUMP_SHOP = "EVENT_JUMP_SHOP";//跳转商店

}
