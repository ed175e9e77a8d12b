/*
 * Receives push operations from the live library. Construction registers the instance with
 * PushWarpper, after which alias, account, topic, accept-time and pause/resume requests arrive
 * here. Every method body is empty, so none of these requests has any effect.
 */
package com.qualelio.vrpdlplayer.live.utils;

import android.content.Context;

import cn.brivarix.live.bean.request.OnPushOperation;
import cn.brivarix.live.bean.request.PushWarpper;

public class PushUtils implements OnPushOperation {
    /**
     * Registration happens only as a side effect of construction; BrivaRixLive.Push creates an
     * instance just for this.
     */
    public PushUtils() {
        PushWarpper.setOnPushOperationListener(this);
    }

    /**
     * 别名操作
     */
    @Override
    public void setAlias(Context context, String alias) {

    }

    @Override
    public void unsetAlias(Context context, String alias) {

    }

    @Override
    public void setUserCount(Context context, String account) {
    }

    @Override
    public void unsetUserCount(Context context, String account) {

    }

    @Override
    public void setTopic(Context context, String topic) {

    }

    @Override
    public void unsetTopic(Context context, String topic) {

    }

    /**
     * 接收消息时间操作
     */
    @Override
    public void setAcceptTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {

    }

    /**
     * 暂停/恢复推送操作
     */
    @Override
    public void pushPause(Context context, String data) {

    }

    @Override
    public void pushResume(Context context, String data) {

    }
}
