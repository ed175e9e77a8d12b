package cn.brivarix.live.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.brivarix.live.activity.PlayActivity;
import cn.brivarix.live.activity.WebActivity;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.bean.LivePlayExtras;
import cn.brivarix.live.constants.BusEvent;
import cn.brivarix.live.util.AppUtils;

import com.hwangjr.rxbus.RxBus;

/**
 * Opens in-app links (brivarix://...). brivarix://room?rid=..&head=.. opens that live room: when a
 * live room is already on top the jump goes through EVENT_JMP_ROOM so that room switches itself,
 * otherwise the room screen is started. brivarix://web?url=.. and plain http(s) links open in
 * WebActivity. Anything else is offered to the system.
 */
public class DeepLinkDispatcher {

    public static final String SCHEME = "brivarix";

    public static void dispatchEvent(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            AppUtils.launchApp(context, WebActivity.getStartIntent(context, uri.toString()));
            return;
        }
        if (!SCHEME.equalsIgnoreCase(scheme)) {
            openWithSystem(context, uri);
            return;
        }
        String host = uri.getHost();
        if ("room".equalsIgnoreCase(host)) {
            long roomId = parseLong(uri.getQueryParameter("rid"));
            if (roomId > 0) {
                openRoom(context, roomId, uri.getQueryParameter("head"));
            }
        } else if ("web".equalsIgnoreCase(host)) {
            String url = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(url)) {
                AppUtils.launchApp(context, WebActivity.getStartIntent(context, url, uri.getQueryParameter("title")));
            }
        } else {
            openWithSystem(context, uri);
        }
    }

    private static void openRoom(Context context, long roomId, String head) {
        SuperActivity top = null;
        try {
            top = CacheActivityManager.getAppManager().getLastActivity();
        } catch (RuntimeException e) {
            // empty stack
        }
        if (top instanceof PlayActivity) {
            RxBus.get().post(BusEvent.EVENT_JMP_ROOM, new RoomLinkParams(roomId, head));
        } else {
            AppUtils.launchApp(context, PlayActivity.getStartActIntent(context, new LivePlayExtras(head, roomId)));
        }
    }

    private static void openWithSystem(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app handles it
        }
    }

    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
