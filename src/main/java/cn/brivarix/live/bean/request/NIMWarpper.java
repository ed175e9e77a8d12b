package cn.brivarix.live.bean.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.brivarix.live.bean.LiveGifTextItem;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.nim.MainMessage;
import cn.brivarix.live.bean.nim.NimImageUpdate;
import cn.brivarix.live.bean.nim.NimMsg;
import cn.brivarix.live.bean.nim.NimMsgGift;
import cn.brivarix.live.bean.nim.NimMsgText;
import cn.brivarix.live.util.Logger;

import com.hwangjr.rxbus.RxBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desc 网易云信封装操作
 */

public class NIMWarpper {

    /**
     * Static wrapper around the NIM SDK for login, chat room and P2P messaging; all state is
     * static.
     */
    public static final String TAG = NIMWarpper.class.getSimpleName();


    private static final int MSG_RETRY_LOGIN = 1000;

    /**
     * Guard flag for login. It is set in dologin and cleared on success, logout, status resets or
     * when retries run out. Failures keep it set while retrying.
     */
    private static boolean loginThreadRunning = false;

    private static OnNimLoginListener sOnNimLoginListener;

    private static MainMessage mMsgInstance = new MainMessage();

    /**
     * Never reset on success, so earlier failures count toward the next retry limit.
     */
    private static int mLoginRetryCount = 0;

    private static Observer<IMMessage> statusObserver = new Observer<IMMessage>() {

        @Override
        public void onEvent(IMMessage message) {
            //图片下载的状态
            NimImageUpdate imageUpdate = new NimImageUpdate();
            // Forwards attachment status changes of P2P messages over RxBus, keyed by message
            // uuid.
            imageUpdate.attachment = message.getAttachment();
            imageUpdate.Uuid = message.getUuid();
            RxBus.get().post("EVENT_IMAGE_DOWNLOAD_STATE_CHANGE", imageUpdate);
        }
    };

    //聊天室在线状态
    public static Observer<ChatRoomStatusChangeData> chatRoomOnlineStatus =
        new Observer<ChatRoomStatusChangeData>() {
            @Override
            public void onEvent(ChatRoomStatusChangeData data) {
                if (data.status == StatusCode.LOGINED) {
                    Logger.i("聊天室在线...");
                } else if (data.status == StatusCode.UNLOGIN) {
                    Logger.i("聊天室离线...");
                }
            }
        };

    public static Observer<StatusCode> onlineStatus = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            // Reads the current client status instead of the status argument.
            StatusCode code = NIMClient.getStatus();

            Logger.i(TAG, "onlineStatus:" + code.name());
            RxBus.get().post("EVENT_SUSPENSION_TEXT", String.valueOf(code.name()));
            // When the SDK will not log in again on its own, only a log line is written.
            if (code.wontAutoLogin()) {
                Logger.i(TAG, "云信登出...");
            } else {
                if (code == StatusCode.NET_BROKEN) {

                } else if (code == StatusCode.UNLOGIN) {
                    // Clears the guard so login() goes through. The -1 post is made whether or not
                    // the login succeeds.
                    loginThreadRunning = false;
                    login(LocalUser.getNimLoginInfo());
                    RxBus.get().post("EVENT_NIM_LOGIN_SUCCESS", -1);
                } else if (code == StatusCode.CONNECTING) {

                } else if(code == StatusCode.LOGINING || code == StatusCode.LOGINED) {

                }else{
                    // Every status not matched above forces a fresh login the same way as UNLOGIN.
                    loginThreadRunning = false;
                    login(LocalUser.getNimLoginInfo());
                    RxBus.get().post("EVENT_NIM_LOGIN_SUCCESS", -1);
                }
            }
        }
    };

    /**
     * Pass true to start and false to stop receiving P2P messages and status updates.
     */
    public static void registerP2PMessage(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(mMsgInstance, register);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);
    }

    /**
     * 发送文本消息
     */
    public static void chat(int rid, String message, int level, List<Integer> ids, RequestCallback callback) {
        // 创建一个文本消息
        ChatRoomMessage textMessage =
            ChatRoomMessageBuilder.createChatRoomTextMessage(String.valueOf(rid), message);

        // Attaches uid, nickname, level and any @-mentioned ids as the remote extension.
        Map<String,Object> remote = obtainContent(level,ids);

        textMessage.setRemoteExtension(remote);
        // 发送消息。如果需要关心发送结果，可设置按成功回调
        NIMClient.getService(ChatRoomService.class).sendMessage(textMessage, true).setCallback(callback);
    }

    /**
     * Requires a non-null local user. atids is added only when ids is non-empty.
     */
    public static Map<String, Object> obtainContent(int level, List<Integer> ids) {
        User user = LocalUser.getLocalUser();

        Map<String, Object> remote = new HashMap<>();
        remote.put(NimMsgText.UID, user.uid);
        remote.put(NimMsgText.NICKNAME, user.nickname);
        remote.put(NimMsgText.LEVEL,level);

        if (ids != null && ids.size() > 0) {
            remote.put(NimMsgText.ATIDS, ids);
        }

        return remote;
    }


    public static IMMessage chatText(String account, String message,RequestCallback callback) {
        // 创建一个文本消息
        IMMessage textMessage =
            MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, message);

        // 发送消息。如果需要关心发送结果，可设置按成功回调
        NIMClient.getService(MsgService.class).sendMessage(textMessage, true).setCallback(callback);
        return textMessage;
    }

    /**
     * 发送Gif
     */
    public static void chatWithGif(int tuid, LiveGifTextItem item, int level,RequestCallback callback) {
        if (item == null) {
            return ;
        }

        // 创建一个文本消息
        ChatRoomMessage textMessage =
            ChatRoomMessageBuilder.createChatRoomTextMessage(String.valueOf(tuid), item.desc);


        // Without a local user the message is sent with no extension.
        User user = LocalUser.getLocalUser();
        // 设置消息的扩展字段
        if (user != null) {
            Map<String, Object> remote = new HashMap<>();
            remote.put(NimMsgText.UID, user.uid);
            remote.put(NimMsgText.NICKNAME, user.nickname);
            remote.put(NimMsgText.LEVEL, level);
            // Marks the chat text as a gif text using the MsgSys.gifText ordinal.
            remote.put(NimMsgText.SUBTYPE, NimMsg.MsgSys.gifText.ordinal());

            if (item != null && !TextUtils.isEmpty(item.gif)) {
                remote.put(NimMsgText.GIF, item.gif);
            }

            textMessage.setRemoteExtension(remote);
        }

        NIMClient.getService(ChatRoomService.class).sendMessage(textMessage, true).setCallback(callback);
    }


    /**
     * 发送图片消息
     */
    public static IMMessage chatImage(String account, String path, RequestCallback callback) {
        IMMessage imageMessage = null;
        File file = new File(path);

        // A file that does not exist is not sent. The callback gets code -1 and null is returned.
        if (file != null && file.exists()) {
            // 创建一个图片消息
            imageMessage =
                MessageBuilder.createImageMessage(account, SessionTypeEnum.P2P, file);

            // 发送消息。如果需要关心发送结果，可设置按成功回调
            NIMClient.getService(MsgService.class).sendMessage(imageMessage, true).setCallback(callback);
        } else {
            if (callback != null) {
                callback.onFailed(-1);
            }
        }

        return imageMessage;
    }

    /**
     * Stores the gift message only in local history, tagged with the gift ordinal; nothing is
     * sent.
     */
    public static void chatGift(String account, NimMsgGift msg) {
        IMMessage message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P,
            msg.toString(), null);
        Map<String, Object> map = new HashMap<>();
        map.put("type", NimMsg.MsgCom.gift.ordinal());
        message.setRemoteExtension(map);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    public static void deleteMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
    }

    public static void joinChatRoom(final long tuid, final OnNimOperationListener callback) {
        final  EnterChatRoomData data = new EnterChatRoomData(String.valueOf(tuid));

        // Callback and the RxBus status text report the result; exceptions count as failure.
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback<EnterChatRoomResultData>() {

            @Override
            public void onSuccess(EnterChatRoomResultData param) {
                Logger.i(TAG, "Join ChatRoom " + tuid + " success");
                if (callback != null) {
                    callback.onSuccess();
                }

                RxBus.get().post("EVENT_SUSPENSION_TEXT", "JOIN ROOM OK");
            }

            @Override
            public void onFailed(int code) {
                Logger.i(TAG, "Join ChatRoom " + tuid + " failed:" + code);
                if (callback != null) {
                    callback.onFailure();
                }
                RxBus.get().post("EVENT_SUSPENSION_TEXT", "JOIN ROOM FAILED");
            }

            @Override
            public void onException(Throwable exception) {
                Logger.i(TAG, "Join ChatRoom " + tuid + "  onException:");
                Logger.e( exception);
                if (callback != null) {
                    callback.onFailure();
                }
                RxBus.get().post("EVENT_SUSPENSION_TEXT", "JOIN ROOM EXCEPTION");
            }


        });
    }

    public static void leftChatRoom(long tuid) {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(String.valueOf(tuid));
    }

    /**
     * 登录云信
     */
    public static void login(final LoginInfo info) {
        // Skipped while a login or retry chain is running, when already logged in, or when info is
        // null.
        if(!loginThreadRunning){
            if (hasLogined()) {
                Logger.i(TAG, "已成功登陆...");
            } else if (info == null) {
                Logger.i(TAG, "云信登陆信息异常");
            }else{
                dologin(info);
            }
        }
    }

    //防止多个线程同时登陆
    private static void dologin(final LoginInfo info){
        // Set before the async call so that login() cannot start a second request.
        loginThreadRunning = true;
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                Logger.i(TAG, "nim Login onSuccess");
                loginThreadRunning = false;

                RxBus.get().post("EVENT_NIM_LOGIN_SUCCESS", 1);

                //注册P2P社交信息
                NIMWarpper.registerP2PMessage(true);
            }

            @Override
            public void onFailed(int code) {



                Message msgRetry = new Message();
                msgRetry.what = MSG_RETRY_LOGIN;
                msgRetry.obj = info;
                // Keeps at most one retry pending, 2000 ms later.
                timehandler.removeMessages(MSG_RETRY_LOGIN);
                timehandler.sendMessageDelayed(msgRetry,2000);
                Logger.i(TAG, "nim Login onFailed Retry..." + code);

            }

            @Override
            public void onException(Throwable exception) {
                // An exception leaves loginThreadRunning set, so later login() calls do nothing
                // until the flag is cleared elsewhere.
                Logger.e( exception);
            }
        });
    }

    //延时消息处理----用于登录重试
    private static Handler timehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RETRY_LOGIN) {


                // Gives up once the count passes 10, which allows up to 11 retries. It then resets
                // the count and the guard.
                if (mLoginRetryCount > 10) {
                    mLoginRetryCount = 0;
                    loginThreadRunning  =false;
                    removeMessages(MSG_RETRY_LOGIN);
                } else {
                    mLoginRetryCount ++;
                    LoginInfo info = (LoginInfo)msg.obj;
                    dologin(info);
                }

            }
            super.handleMessage(msg);
        }
    };


    /**
     * 判断当前是否已经登陆
     */
    public static boolean hasLogined() {
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }

    public static void logout() {
        // Clears the guard and the P2P observers before logging out.
        loginThreadRunning =false;
        registerP2PMessage(false);
        NIMClient.getService(AuthService.class).logout();
    }

    public static void test(long tuid) {
        IMMessage message = MessageBuilder.createCustomMessage(String.valueOf(tuid),
                        SessionTypeEnum.ChatRoom, null, null);
        NIMClient.getService(MsgService.class).sendMessage(message, true);
    }

    // 监听聊天室在线状态
    public static void registerStatus() {
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeOnlineStatus(chatRoomOnlineStatus, true);
    }

    // 解注册聊天室在线状态
    public static void unregisterStatus() {
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeOnlineStatus(chatRoomOnlineStatus, false);
    }

    //监听云信在线状态
    public static void registerOnlineStatus(boolean onlineStatus) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(NIMWarpper.onlineStatus, onlineStatus);
    }

    public static void addToBlackList(String account,RequestCallback callback) {
        NIMClient.getService(FriendService.class).addToBlackList(account).setCallback(callback);
    }

    public static void removeFromBlackList(String account,RequestCallback callback) {
        NIMClient.getService(FriendService.class).removeFromBlackList(account).setCallback(callback);
    }

    /**
     * Returns 0 when not logged in or when the SDK throws.
     */
    public static int getUnreadCount() {
        int count = 0;
        if (hasLogined()) {
            try {
                count = NIMClient.getService(MsgService.class).getTotalUnreadCount();
            } catch (Throwable e) {
                Logger.e( e);
            }
        }

        return count;
    }

    public static void clearUnreadCount(String account) {
        NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
    }

    public interface OnNimOperationListener {
        void onSuccess();
        void onFailure();
    }

    public interface OnNimLoginListener {
        void onSuccess();
    }

}
