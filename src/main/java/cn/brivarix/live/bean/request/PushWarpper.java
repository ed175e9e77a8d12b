/*
 * Static facade that forwards each push call to a single registered OnPushOperation. Until
 * setOnPushOperationListener supplies a non-null operation, every call is skipped without any
 * error. Registration must therefore happen before the first alias, tag or topic call if those
 * calls are to reach the push service.
 */
package cn.brivarix.live.bean.request;

import android.content.Context;

/**
 * @Desc  推送封装管理类
 */
public class PushWarpper {

    /**
     * Shared by all callers; each registration replaces the previous one, with no synchronization.
     */
    private static OnPushOperation onEventReport;

    public static void setAlias(Context context,String alias) {
        if(onEventReport != null) {
            onEventReport.setAlias(context, alias);
        }
    }


    public static void unsetAlias(Context context,String alias) {
        if(onEventReport != null) {
            onEventReport.unsetAlias(context, alias);
        }
    }


    /**
     * The parameter is named alias but is forwarded as the tag argument.
     */
    public static void setUserCount(Context context,String alias) {
        if(onEventReport != null) {
            onEventReport.setUserCount(context, alias);
        }
    }
    //取消用户标签
    public static void unsetUserCount(Context context,String alias) {
        if(onEventReport != null) {
            onEventReport.unsetUserCount(context, alias);
        }
    }

    //设置TOPIC
    public static void setTopic(Context context,String alias) {
        if(onEventReport != null) {
            onEventReport.setTopic(context, alias);
        }
    }
    //取消TOPIC
    public static void unsetTopic(Context context,String alias) {
        if(onEventReport != null) {
            onEventReport.unsetTopic(context, alias);
        }
    }

    /**
     * The hours and minutes are passed through unchecked, so any range validation is left to the
     * implementation.
     */
    public static void setAcceptTime(Context context, int startHour, int startMinute,
                                     int endHour, int endMinute) {
        if(onEventReport != null) {
            onEventReport.setAcceptTime(context, startHour, startMinute, endHour, endMinute);
        }

    }

    //push pause
    public static void pushPause(Context context,String alias) {
        if(onEventReport != null) {
            onEventReport.pushPause(context, alias);
        }

    }

    //push resume
    public static void pushResume(Context context,String alias) {
        if(onEventReport != null) {
            onEventReport.pushResume(context, alias);
        }

    }

    /**
     * Passing null turns forwarding off again for every method.
     */
    public static void setOnPushOperationListener(OnPushOperation operation) {
            onEventReport = operation;
    }
}
