/*
 * Static facade for IM setup that MainApplication calls on the main thread. initIM logs a start
 * message under the class's simple name, and getNimHandler exposes the NimMessageHandler held in a
 * static field.
 */
package cn.brivarix.live.main.im;

import android.content.Context;

import cn.brivarix.live.bean.QimLoginfo;
import cn.brivarix.live.util.Logger;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class IMMessageManager {
    private final static String TAG = IMMessageManager.class.getSimpleName();
    /**
     * Shared by all callers; getNimHandler returns null until this field is assigned.
     */
    private static NimMessageHandler sNimMessageHandler;

    public static void initIM(Context app) {
        Logger.i(TAG, "InitIM...");
    }

    /**
     * NIM消息处理类
     *
     * @return
     */
    public static NimMessageHandler getNimHandler() {
        return sNimMessageHandler;
    }

    public static void verifyLogin() {
    }

    public static void login(LoginInfo nimLoginInfo, QimLoginfo qimLoginfo) {
    }

    public static void logout() {
    }

    public static void joinRoom(String roomId) {
    }

    public static void leftRoom(String roomId) {
    }

    public static void sendMessage(String roomId) {
    }

    public static void registerMessage() {
    }

    public static void unRegisterMessage() {
    }

    public static void addOnMessageListener(MessageListener listener) {
    }

    public static void removeMessageListener(MessageListener listener) {
    }

    public static void initPrivateLetter() {
    }
}
