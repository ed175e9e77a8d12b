/*
 * Holds the string keys that label analytics events, plus a static dispatcher that hands each
 * event to one OnEventReport listener. Callers pass one of the constant keys to onEvent, either
 * alone, with a single value, or with a map of attributes. Page and lifecycle calls go through
 * onPageStart, onPageEnd, onPause, onResume and onKillProcess. Every static method reads the one
 * shared listener field and does nothing while it is null. So setOnEventReportListener has to run
 * before any event should be delivered, and calls made earlier are dropped rather than queued.
 */
package cn.brivarix.live.constants;

import android.content.Context;

import java.util.Map;

/**
 * Has no instance state: every member is static. The listener set through it is therefore shared
 * by every caller that uses this class, and the constants can be used without creating an object.
 */
public class EventReport {
    /**
     * One declaration lists most event keys as comma-separated public static final String
     * constants. The value string, not the field name, is what the listener receives as the key.
     * Renaming a field leaves reports unchanged, but editing a value changes the key sent for
     * every caller using it. Because each initializer is a compile-time constant, Java inlines the
     * value into calling classes. A changed value only takes effect in callers that are
     * recompiled.
     */
    public static final String // 关注
            FOLLOW_USER = "follow_user",
    // 取消关注
    UNFOLLOW_USER = "unfollow_user",
    // 首页通知的点击
    HOMEPAGE_MSG_CLICK = "homepage_msg_open",
    // 个人页通知的点击
    USERPAGE_MSG_CLICK = "userpage_msg_click",
    // 抽奖红包点击
    CLICK_REDPACKET = "redpacket",
    // 点击抽奖红包消息
    CLICK_REDPACKET_MSG = "redpacket_msg_click",
    // 直播间左上角关闭
    LIVE_CLOSE = "live_close",
    // 重复赠送礼物
    SEND_GIFT_BY_GROUP = "gift_repeat",
    // 悬浮窗点击
    FLOATINGWIN = "floatingwin",

    // 点击进入房间
    ENTER_LIVE_ROOM = "main_enter_live_room",

    // 关注窗口头像点击
    ATTENTION_HEAD_CLICK = "attention_head_click",
    // 热门列表头像点击
    HOT_ROOM_HEAD_CLICK = "hot_room_head_click",

    //礼物榜排名图标点击
    LIVE_RANKING_CLICK = "live_ranking_click",
    //粉丝榜点击
    LIVE_FANS_RANKING_CLICK = "fans_ranking",

    LIVE_CLICK_SYSTEMNOTIFY = "live_click_systemnotify",    // 房间列表点击系统通知
    LIVE_CLICK_GIFTBANG = "live_click_giftbang",            // 房间列表点击礼物榜
    LIVE_CLICK_P2PMSG = "live_click_p2pmsg",                // 房间列表点击联系人

    //用户页面
    FRAGMENT_USER_PAGE = "fragment_user_page",  //进入用户页面
    FRAGMENT_USER_PAGE_CLICK = "fragment_user_page_click",  //用户页面点击

    //首页
    FRAGMENT_HOME = "fragment_home",    //进入首页
    FRAGMENT_HOT_ROOMS_CLICK = "fragment_hot_rooms_click",//首页点击热门
    FRAGMENT_LATEST_CLICK = "fragment_latest_click",//首页点击最新
    FRAGMENT_ATTENTION_CLICK = "fragment_attention_click",//首页点击关注
    FRAGMENT_HOME_SHOW_ATTENTION = "fragment_home_show_attention",
    FRAGMENT_HOME_SHOW_HOT = "fragment_home_show_hot",
    FRAGMENT_HOME_SHOW_LATEST = "fragment_home_show_latest",
    FRAGMENT_HOME_CLICK = "fragment_home_click",    //首页点击
    //主页展示
    MAINPAGE = "show_main_page",

    //礼物窗口打开
    LIVE_OPEN_GIFT_POP = "live_open_gift_pop",

    LIVE_CHAT_FIX_TEXT_CLICK = "plusclick",
    LIVE_CHAT_FIX_TEXT_SEND = "text_plusclick",

    LIVE_ROOM_ATCHATBOX_CLICK = "liveroom_atchatbox",
    LIVE_ROOM_ATHEAD_CLICK = "liveroom_athead",

    //文字特效点击、跳转到商店购买
    LIVE_ROOM_FIX_CHANGE_TAB = "liveroom_text_effects_click",
    LIVE_ROOM_JUMP_SHOP = "liveroom_text_effects_purchase",

    LIVE_FLOAT_BTNCLICK = "live_float_btnclick",

    // 主页广告栏 点击统计
    ACT_MAIN_HOT_AD = "hot_ad_click",
    // 领取免费礼物，用于开窗事件
    ACTION_LIVE_FREE_GIFT = "live_freegift",
    // 请求领取免费礼物结果
    ACTION_LIVE_FREE_GIFT_RESULT = "live_freegift_result",

    // 充值页面显示
    ACT_RECHARGE = "act_recharge",
    // 充值预检查
    ACT_RECHARGE_PRECHECK = "act_rechange_precheck",
    // 充值请求
    ACT_RECHARGE_REQ = "act_rechange_req",
    // 充值支付结果
    ACT_RECHARGE_PAY_RESULT = "act_rechange_pay_result",
    // 充值档位选择
    ACTION_CHARGE_SELETE = "charge_range_select",
    // app安装包上报
    ACTION_REPORT_PACKAGE = "action_report_package",

    // 第三方登录
    // 微信登录
    ACTTION_AUTH_LOGIN_WECHAT = "login_wechat",
    //手机号登录
    ACTTION__AUTH_LOGIN_PHONE = "login_phone",
    //QQ登录
    ACTTION__AUTH_LOGIN_QQ = "login_qq",
    //微博登录
    ACTTION__AUTH_LOGIN_WEIBO = "login_weibo",
    //场外页分享
    ACTTION__SHARE_CENTER_LINK = "share_liveroom_link",
    //场外页微信好友分享
    ACTTION__SHARE_CENTER_WECHAT = "share_center_wechat",
    //场外页朋友圈分享
    ACTTION__SHARE_CENTER_FRIENDS = "share_center_friends",
    //场外页QQ分享
    ACTTION__SHARE_CENTER_QQ = "share_center_qq",
    //场外页QQ空间分享
    ACTTION__SHARE_CENTER_QZONE = "share_center_qzone",
    //场外页微博分享
    ACTTION__SHARE_CENTER_WEIBO = "share_center_weibo",
    //直播场内链接分享
    ACTTION__SHARE_LIVING_LINK = "share_liveroom_link",
    //直播场内微信好友分享
    ACTTION__SHARE_LIVING_WECHAT = "share_liveroom_wechat",
    //直播场内朋友圈分享
    ACTTION__SHARE_LIVING_FRIENDS = "share_liveroom_friends",
    //直播场内QQ分享
    ACTTION__SHARE_LIVING_QQ = "share_liveroom_qq",
    //直播场内QQ空间分享
    ACTTION__SHARE_LIVING_QZONE = "share_liveroom_qzone",
    //直播场内微博分享
    ACTTION__SHARE_LIVING_WEIBO = "share_liveroom_weibo",

    ACTION_STORE_SWITCH_ENTER = "enter_effect_status",

    //个人中心页面展示
    ACTION_SHOW_MINE_HOMEPAGE = "show_center_me_homepage",
    ACTION_SHOW_OTHER_HOMEPAGE = "show_center_others_information",
    ACTION_SHOW_MINE_DYMANIC = "show_center_me_post",
    ACTION_SHOW_OTHER_DYMANIC_MESSAGE = "show_center_others_post",

    //私信界面显示
    ACT_SHOW_P2PMSG = "act_show_p2pmsg",
    // 私信礼物打开
    ACT_P2P_GIFTOPEN = "inbox_gift",
    //私信长按
    P2P_MESSAGE_LONGCLICK = "inbox_longpress",
    //私聊赠送
    ACT_P2P_SENDGIFT = "inbox_gift_send",
    //弹框点击私聊
    DIALOG_CLICK_P2PMSG = "dialog_click_p2pmsg",
    LIVEDIALOG_FOLLOW = "livedialog_follow",
    LIVE_MIC_SCREEN_CHANGE = "livescreen_switch",

    // 分享功能事件
    ACT_LIVEROOM_SHARE = "act_liveroom_share",
    ACT_BEFORELIVE_SHARE = "act_beforelive_share",
    ACT_AFTERLIVE_SHARE = "act_afterlive_share",
    ACT_MAIN_SHARE = "act_main_share",
    ACT_ABSSHARE_SHARE = "act_abs_share",
    ACT_USERPAGE_SHARE = "act_userpage_share",
    //网页分享
    ACT_WEB_SHARE = "h5_share",
    ACT_WEB_SHARE_SHOW = "h5_show_share",

    // 分享请求结果
    ACT_ABSSHARE_SHARE_RESULT = "act_abs_share_result",
    ACT_EXCHANGE = "act_exchange",
    ACT_EXCHANGE_STATUS = "act_exchange_status",
    //礼物广播
    ACT_GIFT_BROADCAST_SHOW = "act_gift_broadcast_show",
    ACT_GIFT_BROADCAST_CLICK = "act_gift_broadcast_click",
    //第三方登录
    ACT_PRE_LOGIN = "act_pre_login",
    //第三方登录授权
    ACT_PRE_LOGIN_AUTH = "act_pre_login_auth",
    //手机号登录
    ACT_PHONE_LOGIN = "act_phone_login",
    //第三方登录类型
    ACT_PRE_LOGIN_TYPE = "act_pre_login_type",
    //第三方登录结果
    ACT_PRE_LOGIN_RESULT = "act_pre_login_result",

    //手机号登录点击
    ACT_PHONE_LOGIN_CLICK = "act_phone_login_click",
    //手机号登录结果
    ACT_PHONE_LOGIN_RESULT = "act_phone_login_result",
    //注册
    ACT_REGISTER = "act_register",
    //注册结果
    ACT_REGISTER_RESULT = "act_register_result",
    //进入推流
    ACT_ENTER_PUSH = "act_push",
    //推流退出
    ACT_PUSHEXIT_FINISH = "act_pushexit_finish",
    //用户信息完善页
    ACT_USER_INFO_COMP = "act_user_info_comp",
    //用户信息完善页点击
    ACT_USER_INFO_COMP_CLICK = "act_user_info_comp_click",
    //用户信息完善页跳转下一页
    ACT_USER_INFO_COMP_NEXT = "act_user_info_comp_next",
    //进入播放
    ACT_ENTER_PLAY = "act_play",
    //播放退出
    ACT_PLAYEXIT_FINISH = "act_playexit",
    ACT_FOLLOWFANS_SHOW = "act_followfans_show",
    //点击其他主播
    ACT_PLAYEXIT_ROOM_CLICK = "broadcastingend_room_click",
    //设置点击
    ACT_SETTING_CLICK = "act_setting_click",
    //点击发布
    ACTION_POST_DYMANIC_MSG_CLICK = "publish_click",
    //发布点击下一页
    ACTION_POST_DYMANIC_MSG_NEXT = "publish_click_to_next",
    //发布选择拍照
    ACTION_PUBLISH_BY_PHOTO = "publish_by_taking_photo",
    //发布从相册选取
    ACTION_PUBLISH_FROM_ALBUM = "publish_from_album",
    //发布成功
    ACTION_PUBLISH_SUCCESS = "publish_success",
    //PRE_PUBLISH添加照片
    ACTION_PRE_PUBLISH_ADD_PHOTO = "pre_publish_to_add_photo",
    //PRE_PUBLISH删除照片
    ACTION_PRE_PUBLISH_DELETE_PHOTO = "pre_publish_to_delete_photo",
    //我的个人中心动态被点赞
    ACTION_LIKE_MINE_DYMANIC_MESSAGE = "center_me_post_like",
    //用户中心打开充值页面事件
    ACTION_RECHAGE_SHOW = "mepay",
    //充值成功
    ACTION_RECHARGE_SUCCESS = "recharge_success",
    //充值成功来源
    ACTION_RECHARGE_SUCCESS_FROM = "recharge_success_from",
    //充值失败
    ACTION_RECHARGE_FAILURE = "recharge_failure",
    //充值失败来源
    ACTION_RECHARGE_FAILURE_FROM = "recharge_failure_from",
    //充值取消
    ACTION_RECHARGE_CANCEL = "recharge_cancel",
    //充值取消来源
    ACTION_RECHARGE_CANCEL_FROM = "recharge_cancel_from",

    //实名认证点击
    ACTION_CERTIFICATION_CLICK = "certification_click",
    //实名认证验证码
    ACTION_CERTIFICATION_CODE = "verification_code",
    //实名认证点击来源
    ACTION_CERTIFICATION_FROM = "certification_from",
    //实名认证提交
    ACTION_CERTIFICATION_SUMMIT = "certification_summit",
    //收益面板
    ACT_MYINCOME = "act_myincome",
    //收益面板点击
    ACT_MYINCOME_CLICK = "act_myincome_click",

    ACT_CASHINCOME_RESULT = "act_cashincome_result",
    //视频聊天申请开启
    APPLY_VIDEOCHAT_CLICK = "apply_videochat",
    APPLY_DISABLE_CLICK = "apply_disable",
    APPLY_OPEN_CLICK = "apply_open",
    APPLY_ENABLE_CLICK = "apply_enable",
    DISABLE_MUTE_CLICK = "disable_mute",
    CUSTOMER_VIDEOCHAT_CLOSE_CLICK = "customer_videochat_close",
    ANCHOR_VIDEOCHAT_CLOSE_CLICK = "anchor_videochat_close",
    //视频聊天推流失败
    VIDEOCHAT_PUSH_FAILED_CLICK = "videochat_push_failed",
    //视频聊天拉流失败
    VIDEOCHAT_PLAY_FAILED_CLICK = "videochat_play_failed",
    DANMAKU_SEND = "popupbubble_amount",
    DANMAKU_CB_STATUS = "popupbubble_switch",
    //语音静音
    MUTE_CLICK = "mute",
    ACTION_REPORT_REQUEST = "action_report_request",
    //直播礼物包事件上报
    ACTION_UNZIP_GIFT = "action_unzip_gift",
    ACTION_DOWNLOAD_GIFT = "action_download_gift",
    //红包相关事件上报
    //发广播红包
    DLG_REDPACKET_OPEN = "redpacket_open",
    //选择广播红包方式
    DLG_REDPACKET_CHOOSETYPE = "redpacket_click",
    //广播红包直接发送
    DLG_REDPACKET_SEND = "redpacket_send",
    //广播红包发送结果
    DLG_REDPACKET_SEND_RESULT = "redpacket_send_result",
    DLG_REDPACKET_OPEN_RESULT = "packet_send_result",
    //单个聊天红包打开
    ACTION_SINGLE_REDPACKET_OPEN = "singlepacket_open",
    //单个聊天红包打开成功
    ACTION_SINGLE_REDPACKET_OPEN_SUCC = "singlepacket_open_success",
    //多个聊天红包打开
    ACTION_MUTIL_REDPACKET_OPEN = "multipacket_open",
    //多个聊天红包打开成功
    ACTION_MUTIL_REDPACKET_OPEN_SUCC = "multipacket_open_success",
    //分享红包
    LIVE_SHARE_PACKET_SHARE_SUCC = "lucky_packet_timingicon_share_success",
    LIVE_SHARE_PAKET_UNSHARE = "lucky_packet_unshare_click",

    LIVE_SHARE_PACKET_OPEN = "lucky_packet_open",

    LIVE_SHARE_PACKET_OPEN_SUCC = "lucky_packet_open_success",

    LIVE_SHARE_PACKET = "lucky_packet",

    LIVE_SHARE_PACKET_SEND = "lucky_packet_send",
    LIVE_SHARE_PACKET_CLICK = "lucky_packet_tips_sharesuccess",

    //进入商店图标点击
    MARKET_STORE_ENTRANCE = "store_entrance",
    //商品点击购买
    MARKET_EFFECTS_PURCHASE = "effect_purchase",
    //购买结果
    MARKET_EFFECTS_RESULT = "effects_result",
    //商品点击事件，开启或者关闭
    MARKET_EFFECT = "effect",
    // 购买爱钻
    BUY_AIZUAN = "buy_aizuan",
    // 支付宝购买成功
    PAY_SUCCESS_ALI = "pay_success_ali",

    // 微信购买成功
    PAY_SUCCESS_WX = "pay_success_wx",

    // 交易类型  - 支付宝
    PAY_TYPE_ALI = "pay_type_ali",

    // 微信支付
    PAY_TYPE_WX = "pay_type_wx",

    //跳转充值页
    LIVE_GO_CHARGE_PAGE = "live_go_charge_page",

    //支付宝实名认证点击
    ACTION_ALIPAY_CERTIFICATION_CLICK = "alipay_certification_click",
    ACTION_ALIPAY_CERT_CLICK = "alipay_certification_click",
    //实名认证点击
    ACTION_NAMECERTIFICATION_CLICK = "namecetification_click",
    //实名认证结果
    ACTION_ALIPAY_CERTIFICATION_RESULT = "namecetification_click_result",

    ACTION_MY_LEVEL = "mylevel_click",
    //私信未读消息忽略事件
    P2PMSG_CLEARUNREAD_CLICK = "p2pmsg_ignore_unread",
    P2PMSG_FEEDBACK_CLICK = "p2pmsg_feedback_click",
    //私信用户管理
    P2PMSG_MANAGER_CLICK = "p2pmsg_manager_click",
    P2PMSG_STARTCHAT_AUTHOR = "p2pmsg_startchat_author",

    //分享成功
    SHARE_FRIENDS_SUCCESS = "share_friends_success",
    SHARE_WECHAT_SUCCESS = "share_wechat_success",
    SHARE_QQ_SUCCESS = "share_qq_success",
    SHARE_QZONE_SUCCESS = "share_qzone_success",
    SHARE_SINA_SUCCESS = "share_sina_success",

    ACT_MAIN = "act_enter_main",
    //进入联系人
    ACTION_MESSAGE_NOTIC_CLICK = "message_notice_click",
    //消息通知进入动态
    ACTION_ENTER_POST_FROM_NOTICE = "enter_post_from_notice",
    //消息通知点击头像
    ACTION_HEAD_CLICK_FROM_NOTICE = "head_click_from_notice",
    //清空未读消息通知
    ACTION_REMOVE_ALL_FROM_NOTICE = "remove_all_from_notice",
    //开播前输入标题
    ACTION_LIVE_INPUT_TITLE = "anchorbefore_typetitle",
    ACTION_LIVE_SWITCH_CAMERA = "anchorbefore_cameraturn",
    ACTION_LIVE_START_LIVE = "start_broadcasting",
    //直播头衔弹窗里 关注主播按钮
    ACTION_LIVE_DIALOG_FOLLOW = "live_follow_window",
    ACTION_LIVE_DIALOG_USERINFO = "live_personalwindow_popup",

    ACTION_LIVE_USERINFO_DIALOG_CLICK = "live_imageclick",

    //直播结束
    ACTION_LIVE_PLAY_EXIT = "anchorend",
    ACTION_LIVE_PLAY_EXIT_JOINROOM = "anchorend_jumproom",
    //举报事件
    ACTION_LIVE_REPORT_CLICK = "live_report_click",
    //举报的选项
    ACTION_LIVE_REPORT_OPTION = "live_report_option",
    //举报结果
    ACTION_LIVE_REPORT_OPTION_RESULT = "live_report_option_result",
    //查看直播间或者个人信息时进行的截图
    ACTION_LIVE_ROOM_SCREENSHOT = "screen_shots",
    //直播间礼物记录点击
    ACT_LIVE_GIFTRECORD_CLICK = "liveroom_giftrecord_click",
    //守护点击
    ACTION_LIVEROOM_PROTECTOR_CLICK = "liveroom_protectorclick",
    ACTION_PERSONALCENTER_PROTECTOR_CLICK = "personalcenter_protectorclick",
    //动态消息页面
    ACTION_CENTER_POST_COMMENT = "center_post_comment",
    ACTION_CENTER_POST_INFOPAGE = "center_post_infopage",
    ACTION_CENTER_POST_LIKE = "center_post_like",
    ACTION_CENTER_POST_PAGESTAYTIME = "center_post_pagestaytime",
    ACTION_CENTER_POST_SENTGIFT = "center_post_sentgift",
    ACTION_CENTER_POST_SHARE = "center_post_share",
    ACTION_OTHER_GIFT_SUCCESS = "center_gift_success",

    //删除动态
    ACTION_DELETE_DYMANIC_MSG = "center_post_delete",
    //每日任务图标点击
    ACTION_LIVE_TASK_ICON_CLICK = "live_daily_task",
    //领取任务奖励
    ACTION_LIVE_TASK_REWARDED_CLICK = "live_daily_task_click",
    //领取观看奖励
    ACTION_LIVE_TASK_REWARDED_WATCH_CLICK = "live_daily_task_click_time",

    ACTION_OTHER_LIKE_DYMANIC_MESSAGE = "center_others_post_like",
    ACTION_USER_CENTER_SHOW = "center_enter",
    //个人中心进入直播
    ACTION_USER_CENTER_LIVING_CLICK = "center_clickbroadcasting",
    //个人中心关注
    ACTION_OTHER_FOLLOW = "center_follow",
    //直播间用户信息弹窗展示
    ACTION_LIVEROOM_SHOW_USER_INFO = "live_imagewindow_open",
    //个人中心赠送礼物
    ACTION_OTHER_GIFT = "center_gift_click",

    //复制ID
    ACTION_ID_COPY = "id_copy",
    //邀请点击
    ACTION_INVITE_CLICK = "invite_click",
    //任务结束
    ACTION_LIVE_TASK_FINISHED = "live_daily_task_complete",
    //动态举报
    ACTION_OTHER_POST_REPORT = "center_post_report",
    //个人中心
    ACTION_PERSONAL_CENTER = "personal_center";
    /**
     * A second declaration in the same form as the list above, holding one more key. The same
     * rules apply: the string value is what gets reported, and it is inlined into callers at
     * compile time.
     */
    public static final String
    //绑定微信
    ACT_BIND_WECHAT_CLICK = "act_bind_wechat_click";

    /**
     * Single process-wide listener that all dispatch methods forward to. It is null until
     * setOnEventReportListener is called. Each later call replaces it, and setting null turns
     * every report into a no-op. There is no queue or fallback, so any event sent while this is
     * null is lost.
     */
    private static OnEventReport onEventReport;

    /**
     * Reports a key with no attributes. With a listener set, onEvent(ctx, FOLLOW_USER) calls
     * listener.onEvent(ctx, "follow_user"). With none set, the call returns without error. Neither
     * ctx nor key is checked here, so null arguments pass straight through to the listener.
     */
    public static void onEvent(Context ctx, String key) {
        if (onEventReport != null) {
            onEventReport.onEvent(ctx, key);
        }
    }

    /**
     * Reports a key with one extra string value, forwarded unchanged to the listener's
     * three-argument onEvent. For example, onEvent(ctx, LIVE_CLOSE, v) becomes
     * listener.onEvent(ctx, "live_close", v). The null-listener guard matches the other methods,
     * so without a listener the value is discarded.
     */
    public static void onEvent(Context ctx, String key, String value) {
        if (onEventReport != null) {
            onEventReport.onEvent(ctx, key, value);
        }
    }

    /**
     * Reports a key with a map of attribute names to values. The same map reference is handed to
     * the listener without copying. Whether later changes made by the caller affect the report
     * therefore depends on when the listener reads it. An empty or null map is not rejected here.
     */
    public static void onEvent(Context ctx, String key, Map<String, String> map) {
        if (onEventReport != null) {
            onEventReport.onEvent(ctx, key, map);
        }
    }

    /**
     * Marks the start of a page by name for the listener. Nothing here pairs it with onPageEnd or
     * checks that the name matches. Callers must send matching start and end names themselves if
     * the listener measures time on a page.
     */
    public static void onPageStart(String pageName) {
        if (onEventReport != null) {
            onEventReport.onPageStart(pageName);
        }
    }

    /**
     * Marks the end of the named page. It is forwarded independently of any earlier onPageStart,
     * so an end without a start, or with a different name, is passed on as is.
     */
    public static void onPageEnd(String pageName) {
        if (onEventReport != null) {
            onEventReport.onPageEnd(pageName);
        }
    }

    /**
     * Forwards an Android pause notification with its Context. It is meant to mirror onResume from
     * the same screen. Like every dispatcher here, it is skipped entirely when no listener is set.
     */
    public static void onPause(Context ct) {
        if (onEventReport != null) {
            onEventReport.onPause(ct);
        }
    }

    /**
     * Forwards a resume notification with its Context to the listener. It is the counterpart of
     * onPause. Any pairing or timing between the two is left to the listener, because this class
     * keeps no state beyond the listener field.
     */
    public static void onResume(Context ct) {
        if (onEventReport != null) {
            onEventReport.onResume(ct);
        }
    }

    /**
     * Gives the listener a chance to act before the process is killed, passing the Context it was
     * given. If no listener has been set yet, nothing is done and the call returns immediately.
     */
    public static void onKillProcess(Context ctx) {
        if (onEventReport != null) {
            onEventReport.onKillProcess(ctx);
        }
    }

    /**
     * Installs the listener used by all dispatch methods and overwrites any previous one, so the
     * last call wins. Passing null is allowed and switches reporting off. Events sent before the
     * first call are not replayed once a listener arrives.
     */
    public static void setOnEventReportListener(OnEventReport listener) {
        onEventReport = listener;
    }
}
