/*
 * Turns a share-target index into an analytics event name and sends it with EventReport.onEvent,
 * tagged with the local user's gender from LocalUser. reportLivingShare uses names prefixed
 * share_liveroom_, and reportCenterShare uses names prefixed share_center_. Both take the same
 * index table.
 */
package cn.brivarix.live.presenter;

import android.content.Context;

import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.constants.EventReport;

public class ShareReporter {

    /**
     * Indexes 0 to 5 map to qq, wechat, weibo, qzone, friends and link, so index 2 sends
     * "share_liveroom_weibo". Any other index sends nothing and raises no error.
     */
    public static void reportLivingShare(Context context, int index) {
        switch (index) {
            case 0:
                // getLocalUser is read on each call, so the gender sent is whatever the local user
                // holds at share time.
                EventReport.onEvent(context, "share_liveroom_qq", LocalUser.getLocalUser().getSexGender());
                break;
            case 1:
                EventReport.onEvent(context, "share_liveroom_wechat", LocalUser.getLocalUser().getSexGender());
                break;
            case 2:
                EventReport.onEvent(context, "share_liveroom_weibo", LocalUser.getLocalUser().getSexGender());
                break;
            case 3:
                EventReport.onEvent(context, "share_liveroom_qzone", LocalUser.getLocalUser().getSexGender());
                break;
            case 4:
                EventReport.onEvent(context, "share_liveroom_friends", LocalUser.getLocalUser().getSexGender());
                break;
            case 5:
                EventReport.onEvent(context, "share_liveroom_link", LocalUser.getLocalUser().getSexGender());
                break;
        }

    }

    /**
     * Same index table as reportLivingShare with share_center_ names, except that index 5 sends
     * share_liveroom_link.
     */
    public static void reportCenterShare(Context context, int i) {
        switch (i) {
            case 0:
                EventReport.onEvent(context, "share_center_qq", LocalUser.getLocalUser().getSexGender());
                break;
            case 1:
                EventReport.onEvent(context, "share_center_wechat", LocalUser.getLocalUser().getSexGender());
                break;
            case 2:
                EventReport.onEvent(context, "share_center_weibo", LocalUser.getLocalUser().getSexGender());
                break;
            case 3:
                EventReport.onEvent(context, "share_center_qzone", LocalUser.getLocalUser().getSexGender());
                break;
            case 4:
                EventReport.onEvent(context, "share_center_friends", LocalUser.getLocalUser().getSexGender());
                break;
            case 5:
                EventReport.onEvent(context, "share_liveroom_link", LocalUser.getLocalUser().getSexGender());
                break;
        }
    }

}
