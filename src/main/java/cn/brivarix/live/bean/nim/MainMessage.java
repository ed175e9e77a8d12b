/*
 * Receives batches of NetEase IM messages as an SDK observer and turns each one into RxBus events.
 * dispatchEvent drops messages whose uuid the shared MessageFilterUtils already holds, reads the
 * remote extension as a NimMsgMain and, for system messages (type 1), switches on subtype:
 * announcements are stored through the LiveMessageManager, while live exceptions, chat bans, red
 * packets, quests and forced logout each post or act directly. Everything else falls to
 * handlePersonalMessage, which builds IMLiveMessage rows for image and text one-to-one chats.
 * Those rows and the home refresh go through mHandler with a 100 ms delay, and any pending message
 * with the same code is removed first, so a burst collapses into one home refresh and the newest
 * chat row.
 */
package cn.brivarix.live.bean.nim;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.brivarix.live.api.LiveLogin;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.database.DBHelper;
import cn.brivarix.live.database.IMLiveMessage;
import cn.brivarix.live.database.LiveMessage;
import cn.brivarix.live.database.LiveMessageManager;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.MessageTagUtil;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.MessageFilterUtils;
import cn.brivarix.live.util.StringUtils;
import cn.brivarix.live.util.ToastUtils;

import com.hwangjr.rxbus.RxBus;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.Map;

public class MainMessage implements Observer<List<IMMessage>> {

    private static final String TAG = MainMessage.class.getSimpleName();
    /**
     * Store for announcement and chat rows, resolved once in the constructor.
     */
    private LiveMessageManager mLiveHelper;

    /**
     * MAIL_MESSAGE_ARRIVE and P2P_MESSAGE_ARRIVE are the what values that mHandler switches on.
     */
    public static final int MAIL_MESSAGE_ARRIVE = 1000;

    public static final int P2P_MESSAGE_ARRIVE = 1001;

    public static final int MESSAGE_CONNECT_STATUS = 1002;

    /**
     * Prefers the LiveMessageManager singleton; if getInstance throws, it initialises DBHelper
     * with the application context and takes DBHelper's live helper instead.
     */
    public MainMessage() {
        try {
            mLiveHelper = LiveMessageManager.getInstance();
        } catch (Exception e) {
            if (HttpConfig.DEV_MODEL) {
                e.printStackTrace();
            }
            DBHelper.init(MainApplication.get());
            mLiveHelper = DBHelper.getInstance().getLiveHelper();
        }
    }

    /**
     * Called by the SDK with each batch; messages are dispatched one at a time in list order.
     */
    @Override
    public void onEvent(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            dispatchEvent(message);
        }
    }


    /**
     * 处理公告
     */
    private void onMailMessage(long auid, String id, String body) {
        Log.e("test", "onMailMessage:" + body);
        // Without a logged-in local user nothing is stored or posted; the else branch only logs.
        User lu = LocalUser.getLocalUser();
        if (null != lu) {
            // Stores the announcement body for this user, with sender auid and the IM uuid as id,
            // then marks that id through MessageTagUtil.
            LiveMessage liveMsg = mLiveHelper.addLiveMsg(lu.uid, auid, id,
                    0, 1, body);
            MessageTagUtil.setMessageTag(true, id);
            try {
                // Cancelling the pending MAIL_MESSAGE_ARRIVE before scheduling a new one 100 ms
                // out means several announcements inside that window yield a single
                // EVENT_HOME_MESSAGE.
                mHandler.removeMessages(MAIL_MESSAGE_ARRIVE);
                mHandler.sendEmptyMessageDelayed(MAIL_MESSAGE_ARRIVE, 100);
                // The stored row itself is posted at once, apart from the delayed home refresh.
                RxBus.get().post("EVENT_LIVE_MESSAGE", liveMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.e("Message: onMailMessage Error LocalUser is null");
        }
    }

    private void onLiveExit(String extension) {
        // A parse that yields null is only logged, and no exit event is posted.
        NimMsgLiveExp live = JsonUtils.parseObject(extension, NimMsgLiveExp.class);
        if (null != live) {
            RxBus.get().post("EVENT_LIVE_EXIT", live);
        } else {
            Logger.e("Message: onLiveExit Error");
        }
    }

    private void dispatchEvent(IMMessage message) {
        String key = message.getUuid();
        // Duplicates are recognised by IM uuid through the shared filter, and a repeat is dropped
        // before any parsing.
        boolean isMsgExists = MessageFilterUtils.getInstance().isMsgExists(key);
        if (isMsgExists) {
            return;
        }

        Map<String, Object> map = message.getRemoteExtension();
        // The extension map is turned back into JSON so it can be bound to NimMsgMain; a null
        // result sends the message to the personal-chat path.
        NimMsgMain nimmsg = JsonUtils.parseObject(JsonUtils.toJSONString(map), NimMsgMain.class);
        if (null == nimmsg) {
            Logger.i(TAG, "Message: NimMsgMain parse error");
            handlePersonalMessage(message);
            return;
        }
        // Only system-type messages enter the subtype switch; common ones go straight to
        // handlePersonalMessage at the end.
        if (nimmsg.type == NimMsg.TYPE_SYS) {
            // Subtypes 8, 10 to 13 and 41 equal the MsgSys ordinals system, liveException,
            // disableChat, setAdmin, removeAdmin and questCompleted; 10001 lies beyond that enum.
            switch (nimmsg.subtype) {
                case 8://系统公告
                    onMailMessage(nimmsg.uid, message.getUuid(), message.getContent());
                    return;
                case 10://直播异常
                    // The whole extension, not the message content, is handed on as JSON to be
                    // parsed as NimMsgLiveExp.
                    onLiveExit(JsonUtils.toJSONString(map));
                    return;
                // A ban with text posts EVENT_DISABLE_CHAT and then breaks rather than returning,
                // so the same text is also posted as a chat line after the switch.
                case 11:
                    if (StringUtils.isNotEmpty(message.getContent())) {
                        //禁言
                        RxBus.get().post("EVENT_DISABLE_CHAT", cn.brivarix.live.bean.Message.getCommonMessage(nimmsg.uid, "系统公告", message.getContent()));
                    }
                    // 禁言提示同时显示在聊天中
                    break;
                // Admin changes post nothing of their own and reach only the shared chat-line post
                // after the switch.
                case 12://设置管理员
                case 13://取消管理员
                    break;
                case 30:
                    // The extension is bound again as NimGrabRedpacket and the message text is
                    // copied into its msg; a failed parse or empty text ends handling with no
                    // event.
                    NimGrabRedpacket grabRedpacket = JsonUtils.parseObject(JsonUtils.toJSONString(map),
                            NimGrabRedpacket.class);
                    if (null != grabRedpacket && StringUtils.isNotEmpty(message.getContent())) {
                        grabRedpacket.msg = message.getContent();
                    } else {
                        return;
                    }
                    if (null != grabRedpacket) {
                        //抢红包
                        RxBus.get().post("EVENT_MSG_GRABPACKET",
                                grabRedpacket);
                    }
                    return;
                // Re-enabling chat posts only when there is text, and it returns before the
                // chat-line post.
                case 31:
                    //启用聊天
                    if (StringUtils.isNotEmpty(message.getContent())) {
                        RxBus.get().post("EVENT_ENABLE_CHAT", cn.brivarix.live.bean.Message.getCommonMessage(nimmsg.uid, "系统公告", message.getContent()));
                    }
                    return;
                case 41://任务完成
                    String quest_complete = message.getContent();
                    // Content that StringUtils reports as empty is replaced by an empty string
                    // before posting.
                    quest_complete = StringUtils.isEmpty(quest_complete) ? "" : quest_complete;
                    RxBus.get().post("EVENT_LIVEROOM_QUEST_COMPLETED", quest_complete);
                    return;
                // Forced offline: logs out of IM if logged in, printing any exception only, then
                // opens the login page in a new task and toasts the content when present.
                case 10001://被迫下线，重新登录
                    String msg = message.getContent();
                    try {
                        if (NIMWarpper.hasLogined()) {
                            NIMWarpper.logout();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LiveLogin.startLoginPageNewTask(MainApplication.get());
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(msg);
                    }
                    return;
                // Unlisted system subtypes are handled as personal messages.
                default:
                    handlePersonalMessage(message);
                    return;
            }
            // Reached only from subtypes 11, 12 and 13; non-empty content becomes a chat line from
            // "系统公告".
            if (StringUtils.isNotEmpty(message.getContent())) {
                //系统公告
                RxBus.get().post("EVENT_MSG_LIVECHAT", cn.brivarix.live.bean.Message.getCommonMessage(nimmsg.uid, "系统公告", message.getContent()));
            }
            return;
        }
        handlePersonalMessage(message);
    }

    /**
     * 处理个人 单聊消息
     */
    private boolean handlePersonalMessage(IMMessage msg) {
        // Stays true for image and text messages from another account; self-sent messages, a
        // missing local user and other message types give false.
        boolean handler = true;

        User lu = LocalUser.getLocalUser();

        // Messages from the local user's own netid are skipped, and so is everything when there is
        // no local user.
        if (null == lu || msg.getFromAccount().equals(lu.netid)) {//自己发给自己的消息
            handler = false;
        } else if (msg.getMsgType() == MsgTypeEnum.image) {
            // The thumbnail path is preferred as the row body, falling back to the remote url when
            // empty; the url is also kept separately in field2.
            String path = ((ImageAttachment) msg.getAttachment()).getThumbPath();
            String url = ((ImageAttachment) msg.getAttachment()).getUrl();
            if (TextUtils.isEmpty(path)) {
                path = ((ImageAttachment) msg.getAttachment()).getUrl();
            }
            // The last argument is 16 here and 15 in both text builders.
            IMLiveMessage liveMsg = mLiveHelper.getChatMessage(lu.uid, 0, msg.getUuid(), 0,
                    1,
                    path, 16);
            // Session id (field1), SDK time and the raw IMMessage are copied onto the row.
            liveMsg.setField1(msg.getSessionId());
            liveMsg.setCreatetime(msg.getTime());
            liveMsg.setField2(url);
            liveMsg.imMessage = msg;

            try {
                Message temp = new Message();
                temp.what = P2P_MESSAGE_ARRIVE;
                temp.obj = liveMsg;
                // Pending P2P and MAIL messages are cancelled before rescheduling, so within 100
                // ms only the last chat row is posted and EVENT_HOME_MESSAGE fires once.
                mHandler.removeMessages(P2P_MESSAGE_ARRIVE);
                mHandler.sendMessageDelayed(temp, 100);
                mHandler.removeMessages(MAIL_MESSAGE_ARRIVE);
                mHandler.sendEmptyMessageDelayed(MAIL_MESSAGE_ARRIVE, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (msg.getMsgType() == MsgTypeEnum.text) {
            try {
                // When the extension has a subtype key, its value is cast to Integer and picks
                // private-gift handling; any Throwable from this branch is only logged.
                Map map = msg.getRemoteExtension();
                int subtype = 0;
                if (map != null && map.containsKey("subtype")) {
                    subtype = (Integer) map.get("subtype");

                    // privateGift is ordinal 22 in MsgSys.
                    if (subtype == NimMsg.MsgSys.privateGift.ordinal()) {
                        privateGift(msg, map);
                    } else { /// 聊天
                        p2pChatText(msg);
                    }
                } else {  /// 聊天
                    p2pChatText(msg);
                }
            } catch (Throwable e) {
                Logger.e(e);
            }
        } else {
            handler = false;
        }
        return handler;
    }

    /// 密语 推荐主播
    private void privateGift(IMMessage msg, Map map) {

        // Reached only after handlePersonalMessage has found a local user.
        User lu = LocalUser.getLocalUser();
        IMLiveMessage liveMsg = mLiveHelper.getChatMessage(lu.uid, 0, msg.getUuid(), 0,
                1,
                msg.getContent(), 15);
        liveMsg.setField1(msg.getSessionId());
        liveMsg.setCreatetime(msg.getTime());
        liveMsg.imMessage = msg;
        // The row is re-marked with subtype 17 and its body replaced by the whole extension as
        // JSON, instead of the plain text.
        liveMsg.setSubtype(17);
        liveMsg.setBody(JsonUtils.toJSONString(map));
        try {
            Message temp = new Message();
            temp.what = P2P_MESSAGE_ARRIVE;
            temp.obj = liveMsg;
            mHandler.removeMessages(P2P_MESSAGE_ARRIVE);
            mHandler.sendMessageDelayed(temp, 100);
            mHandler.removeMessages(MAIL_MESSAGE_ARRIVE);
            mHandler.sendEmptyMessageDelayed(MAIL_MESSAGE_ARRIVE, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 私聊
    private void p2pChatText(IMMessage msg) {

        // With no local user, no row is built and no event is posted.
        User lu = LocalUser.getLocalUser();
        if (null != lu) {
            IMLiveMessage liveMsg = mLiveHelper.getChatMessage(lu.uid, 0, msg.getUuid(), 0,
                    1,
                    msg.getContent(), 15);
            liveMsg.setField1(msg.getSessionId());
            liveMsg.setCreatetime(msg.getTime());
            liveMsg.imMessage = msg;
            try {
                Message temp = new Message();
                temp.what = P2P_MESSAGE_ARRIVE;
                temp.obj = liveMsg;
                mHandler.removeMessages(P2P_MESSAGE_ARRIVE);
                mHandler.sendMessageDelayed(temp, 100);
                mHandler.removeMessages(MAIL_MESSAGE_ARRIVE);
                mHandler.sendEmptyMessageDelayed(MAIL_MESSAGE_ARRIVE, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs MainMessage, and both events are posted to RxBus from that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MAIL_MESSAGE_ARRIVE:
                    RxBus.get().post("EVENT_HOME_MESSAGE", Integer.valueOf(0));
                    break;
                case P2P_MESSAGE_ARRIVE:
                    // obj is the IMLiveMessage the sender attached under P2P_MESSAGE_ARRIVE.
                    IMLiveMessage p = (IMLiveMessage) msg.obj;
                    RxBus.get().post("EVENT_P2P_MSG_CHAT", p);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

}
