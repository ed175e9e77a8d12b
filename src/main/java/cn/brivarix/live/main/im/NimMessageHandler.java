/*
 * Wraps the NIM SDK for one live-room session. Construction initializes the client with the user's
 * stored login info. login registers with the shared main-looper handler and starts an AuthService
 * login unless a session is already active. joinRoom records the room id and enters the chat room,
 * and registerMessage subscribes this object and a status observer to chat-room events. Incoming
 * messages are kept only for the joined room: text goes through dispatchTextMessage, and custom
 * messages go to each listener's handleMessage. Login and room outcomes are reported as RxBus
 * string events.
 */
package cn.brivarix.live.main.im;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.nim.CustomAttachParser;
import cn.brivarix.live.bean.nim.NimMessageText;
import cn.brivarix.live.bean.nim.NimMsg;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.Utils;

import com.hwangjr.rxbus.RxBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.List;

/**
 * ClassName NimMessageHandler
 * <p>
 * 初始化NIM SDK
 * 登录NIM SDK
 * 注册聊天室观察者
 */
public class NimMessageHandler extends AbstractMessageDispatcher implements ListenerHandler.MainMessageListener,
        Observer<List<ChatRoomMessage>> {

    /**
     * Static so that the static LoginCallback2 can reach it; each constructor overwrites it, and
     * it is null if MainApplication has not yet created its handler.
     */
    private static ListenerHandler mainHandler;
    /**
     * Set by joinRoom; onEvent drops every message while this is empty, and any message from
     * another session.
     */
    private String roomId;//房间ID
    /**
     * Stored only for ordinary logins; a call with isNoblority true leaves the previous value in
     * place.
     */
    private LoginInfo loginInfo;

    /**
     * A non-LoginInfo argument throws ClassCastException; null passes the cast and reaches the
     * null check in the typed overload.
     */
    public void login(Object info, boolean isNoblority) {
        this.login((LoginInfo) info, isNoblority);
    }

    private NimMessageHandler(Context app) {
        init(app);

        mainHandler = MainApplication.getHandler();
    }

    public static NimMessageHandler newInstance(Context app) {
        return new NimMessageHandler(app);
    }

    public void init(Context app) {
        // Unlike MainApplication.initNimService, which passes null, this passes the stored login
        // info; the attachment parser is registered only in the main process.
        NIMClient.init(app, User.getNimLoginInfo(), newSdkOptions());
        if (Utils.inMainProcess(app)) {
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        }
    }

    private SDKOptions newSdkOptions() {
        SDKOptions options = new SDKOptions();
        return options;
    }

    /**
     * ************************************** 登录 ****************************************
     */
    public void login(LoginInfo loginInfo, boolean isNoblority) {
        //注册消息通道
        mainHandler.register(this);
        if (loginInfo == null) {
            Logger.d("NimMessage", "云信登录数据异常: " + JsonUtils
                    .toJSONString(loginInfo));
        } else {
            if (!isNoblority) {
                this.loginInfo = loginInfo;
            }
            if (hasLogin()) {//已登录则不重复登录
                Logger.d("NimMessage", "云信已成功登录");
                // Removes any retry message (what 1000) that LoginCallback2.onFailed queued, since
                // the session is already active.
                mainHandler.removeMessages(1000);
            } else {
                Logger.d("NimMessage", "云信登录开始");
                // The result arrives asynchronously: success posts 1 on EVENT_NIM_LOGIN_SUCCESS,
                // and failure queues a delayed retry message.
                NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new LoginCallback2());
            }
        }
    }

    /**
     * Unregisters first, so no main-looper messages reach this object after logout.
     */
    public void logout() {
        mainHandler.unregister(this);
        NIMClient.getService(AuthService.class).logout();
    }

    public boolean hasLogin() {
        return NIMWarpper.hasLogined();
    }

    /**
     * ************************************** 房间 ****************************************
     *
     * @param roomid
     */
    public void joinRoom(String roomid) {
        // Stored before the enter request, so onEvent accepts this room's messages even before
        // ChatRoomJoinCallback reports success.
        this.roomId = roomid;
        EnterChatRoomData data = new EnterChatRoomData(roomid);

        NIMClient.getService(ChatRoomService.class).enterChatRoom(data)
                .setCallback(new ChatRoomJoinCallback(roomid));
    }

    /**
     * roomId is not cleared, so messages carrying the old session id still pass the filter in
     * onEvent while the observers stay registered.
     */
    public void leftRoom(String roomId) {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
    }

    /**
     * ************************************** 聊天消息 ****************************************
     */
    public void sendMessage(String msg) {
    }

    /**
     * ************************************** 注册房间消息 ****************************************
     */
    public void registerMessage() {

        registerChatRoomObservers();
    }

    public void unRegisterMessage() {

        unregisterChatRoomObservers();
    }

    /**
     * 注册聊天室消息接收观察者
     */
    private void registerChatRoomObservers() {
        // 注册聊天室登录状态通知
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(chatRoomStatusObserver, true);

        // 注册聊天室消息通知
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(this, true);
    }

    /**
     * Pass the same objects used at registration, so call this on the instance that called
     * registerMessage.
     */
    private void unregisterChatRoomObservers() {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(chatRoomStatusObserver, false);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(this, false);
    }


    /**
     * true subscribes and false unsubscribes the static onlineStatusObserver for NIM login status
     * changes.
     */
    public void registerOnlineStatus(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }

    /**
     * 在线消息接收观察者
     *
     * @param messages
     */
    @Override
    public void onEvent(List<ChatRoomMessage> messages) {
        if (messages == null) return;
        for (ChatRoomMessage message : messages) {
            if (message == null) continue;

            String roomId = message.getSessionId();
            // The session id must equal roomId exactly: with roomId "123", a message from session
            // "456" is skipped, and every message is skipped before joinRoom.
            if (TextUtils.isEmpty(this.roomId) || !TextUtils.equals(roomId, this.roomId)) {
                continue;
            }

            try {
                if (message.getMsgType() == MsgTypeEnum.text) {
                    // The remote extension map is serialized to JSON and parsed back into
                    // NimMessageText, while the visible text comes from getContent.
                    String json = JsonUtils.toJSONString(message.getRemoteExtension());
                    NimMessageText msg = JsonUtils.parseObject(json, NimMessageText.class);
                    dispatchTextMessage(json, message.getContent(), msg);
                } else if (message.getMsgType() == MsgTypeEnum.custom) {
                    // Custom messages get the same JSON round trip into NimMsg; other message
                    // types are ignored.
                    String json = JsonUtils.toJSONString(message.getRemoteExtension());
                    onEventCustomMessage(json, JsonUtils.parseObject(json, NimMsg.class));
                }
            } catch (Exception e) {
                // A failure in one message is logged, and the loop continues with the next.
                Logger.e(e);
            }
        }
    }

    /**
     * 自定义消息监听
     *
     * @param json
     * @param nimMsg
     */
    public void onEventCustomMessage(String json, NimMsg nimMsg) {

        // Each non-null listener receives both the raw JSON and the parsed NimMsg; nothing happens
        // when there are no listeners.
        if (listeners != null && listeners.size() > 0) {
            for (MessageListener listener : listeners) {
                if (listener != null)
                    listener.handleMessage(json, nimMsg);
            }
        }
    }

    /**
     * 聊天室登录状态观察者
     */
    public static Observer<ChatRoomStatusChangeData> chatRoomStatusObserver = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            // Only LOGINED and UNLOGIN are logged; other chat-room statuses do nothing.
            if (chatRoomStatusChangeData.status == StatusCode.LOGINED) {
                Logger.d("NimMessage", "ChatRoom online...");
            } else if (chatRoomStatusChangeData.status == StatusCode.UNLOGIN) {
                Logger.d("NimMessage", "ChatRoom offline...");
            }
        }
    };

    public static Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            // Reads the current status from NIMClient rather than the statusCode argument, and
            // posts its name to EVENT_SUSPENSION_TEXT on every change.
            StatusCode status = NIMClient.getStatus();
            Logger.d("NimMessage", "onlineStatus:" + status.name());

            RxBus.get().post("EVENT_SUSPENSION_TEXT", String.valueOf(status.name()));

            // Checked first, so any status for which wontAutoLogin is true only logs and posts no
            // login event.
            if (status.wontAutoLogin()) {
                Logger.d("NimMessage", "云信登出...");

            } else if (status == StatusCode.NET_BROKEN) {

            } else if (status == StatusCode.UNLOGIN) {
                // UNLOGIN and any status not listed here post -1 as a login-failed event.
                // NET_BROKEN, CONNECTING, LOGINING and LOGINED post nothing.
                RxBus.get().post("EVENT_NIM_LOGIN_SUCCESS", -1);
            } else if (status == StatusCode.CONNECTING || status == StatusCode.LOGINING
                    || status == StatusCode.LOGINED) {

            } else {
                RxBus.get().post("EVENT_NIM_LOGIN_SUCCESS", -1);
            }
        }
    };

    // 云信登录回调
    public static class LoginCallback2 implements RequestCallback {

        @Override
        public void onSuccess(Object obj) {
            Logger.d("NimMessage", "NIM Login onSuccess...");
            // Posts 1 on the same event where the online-status observer posts -1 for failed
            // states.
            RxBus.get().post("EVENT_NIM_LOGIN_SUCCESS", 1);
        }

        @Override
        public void onFailed(int i) {
            Logger.d("NimMessage", "NIM Login onFailed Retry..." + i);

            // Queues what 1000 with a 1000 ms delay on the shared handler, which passes it to each
            // registered MainMessageListener; a later login that finds the session active removes
            // it.
            mainHandler.sendEmptyMessageDelayed(1000, 1000);
        }

        @Override
        public void onException(Throwable throwable) {

            // Exceptions are only logged, with no retry and no event.
            Logger.d("NimMessage", "NIM Login onException..." + throwable);
        }
    }

    public static class ChatRoomJoinCallback implements RequestCallback<EnterChatRoomResultData> {

        /**
         * Captured per request, so overlapping joins each log their own room id.
         */
        private String roomId;

        public ChatRoomJoinCallback(String id) {
            roomId = id;
        }

        @Override
        public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
            Logger.d("NimMessage", "Join ChatRoom " + roomId + " success");
            RxBus.get().post("EVENT_SUSPENSION_TEXT", "JOIN ROOM OK");
        }

        @Override
        public void onFailed(int i) {
            Logger.d("NimMessage", "Join ChatRoom " + roomId + " failed:" + i);

            RxBus.get().post("EVENT_SUSPENSION_TEXT", "JOIN ROOM FAILED");
        }


        @Override
        public void onException(Throwable throwable) {
            Logger.d("NimMessage", "Join ChatRoom " + roomId + "  onException:");
            RxBus.get().post("EVENT_SUSPENSION_TEXT", "JOIN ROOM EXCEPTION");
        }
    }

    @Override
    public void handleMainMessage(Message msg) {

        int what = msg.what;
    }
}
