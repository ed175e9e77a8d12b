/*
 * Handles Xiaomi push callbacks. Pass-through messages go as raw strings to the application's
 * PushHandler, which parses them as PushMsg. For type 1 with subtype 14, it notifies the home
 * screen, stores the message for the current user and sets the message tag. A notification click
 * pulls the href target out of the message text, then either posts it to the running main activity
 * or relaunches the app with it.
 */
package cn.brivarix.live.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.PushMsg;
import cn.brivarix.live.database.LiveMessageManager;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.MessageTagUtil;
import cn.brivarix.live.util.IntentCacheData;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.Logger;

import com.hwangjr.rxbus.RxBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LivePush {

    /**
     * 小米手机透传消息
     *
     * @param message 消息
     */
    public static void onReceivePassThroughMessage(Context context, String message) {
        Logger.i(message);
        // Parsing is deferred to PushHandler.handleMessage by wrapping the raw string in a pooled
        // Message.
        Message msg = Message.obtain();
        msg.obj = message;
        MainApplication.getPushHandler().sendMessage(msg);
    }

    /**
     * 小米手机点击通知事件
     *
     * @param message 消息
     */
    public static void onNotificationMessageClicked(Context context, String message) {
        Logger.i(message);
        PushMsg msg = JsonUtils.parseObject(message, PushMsg.class);
        if (msg != null) {
            String pattern = ".*href='(.*)'";
            Pattern r = Pattern.compile(pattern, Pattern.DOTALL);
            // 现在创建 matcher 对象
            Matcher m = r.matcher(msg.msg);
            if (m.find()) {
                startJmp(context, m.group(1));
            } else {
                Logger.e("推送通知解析失败");
            }
        }
    }

    private static void startJmp(Context context, String msg) {
        // If the main activity is running, the Uri goes over RxBus. Otherwise the launcher intent
        // restarts the app and carries the raw string under the same key, EVENT_JMP_MESSAGE.
        if (IntentCacheData.isMainActivityRunning) {
            RxBus.get().post("EVENT_JMP_MESSAGE", Uri.parse(msg));
        } else {
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is required when starting from a Context that may not be an Activity.
            // RESET_TASK_IF_NEEDED brings an existing task forward as the launcher would.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("EVENT_JMP_MESSAGE", msg);
            context.startActivity(intent);
        }
    }

    public static class PushHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The obj set in onReceivePassThroughMessage is the raw JSON string, so String.valueOf
            // just turns it back into text.
            dispatchEvent(String.valueOf(msg.obj));
        }

        private void dispatchEvent(String message) {
            PushMsg msg = JsonUtils.parseObject(message, PushMsg.class);
            if (msg == null) {
                Logger.e("MiPush Message parse error...");
                return;
            }

            // Only type 1 with subtype 14 is acted on; every other push is dropped after parsing.
            if (msg.type == 1) {
                switch (msg.subtype) {
                    case 14:
                        // Without a local user there is no uid to store the message under, so it
                        // is only logged.
                        if (LocalUser.getLocalUser() != null) {
                            RxBus.get().post("EVENT_HOME_MESSAGE", 0);
                            //插入数据库
                            String mts = String.valueOf(System.currentTimeMillis());
                            // The same millisecond timestamp string is used for the stored message
                            // and for the message tag, which keeps the two matched.
                            LiveMessageManager.getInstance().addLiveMsg(LocalUser.getLocalUser().uid, mts, 0, 0, msg.msg);
                            //更新消息标识
                            MessageTagUtil.setMessageTag(true, mts);
                        } else {
                            Logger.e("MI PUSH ERROR...");
                        }
                        break;
                }
            }
        }
    }
}
