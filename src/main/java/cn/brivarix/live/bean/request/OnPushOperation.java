/*
 * Declares the push-service operations that PushWarpper forwards to: setting and removing aliases,
 * tags and topics, an accepted time window, and pausing and resuming.
 */
package cn.brivarix.live.bean.request;

import android.content.Context;

public interface OnPushOperation {

    void setAlias(Context context, String alias);

    void unsetAlias(Context context, String alias);

    //设置用户标签
    void setUserCount(Context context, String tag);
    //取消用户标签
    void unsetUserCount(Context context, String tag);

    //设置TOPIC
    void setTopic(Context context, String tag);
    //取消TOPIC
    void unsetTopic(Context context, String tag);

    /**
     * The window is given as a start hour and minute and an end hour and minute.
     */
    void setAcceptTime(Context context, int startHour, int startMinute,
                              int endHour, int endMinute);

    //push pause
    void pushPause(Context context, String delayTime);

    //push resume
    void pushResume(Context context, String delayTime);

}
