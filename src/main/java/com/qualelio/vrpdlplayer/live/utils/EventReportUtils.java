/*
 * Receives the live library's analytics callbacks. Constructing it registers the instance through
 * EventReport.setOnEventReportListener, after which event, page start and end, pause, resume and
 * process-kill notifications arrive here. Every callback body is empty, so none of them records or
 * forwards anything.
 */
package com.qualelio.vrpdlplayer.live.utils;

import android.content.Context;

import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.constants.OnEventReport;

import java.util.Map;

public class EventReportUtils implements OnEventReport {
    public EventReportUtils() {
        EventReport.setOnEventReportListener(this);
    }

    @Override
    public void onEvent(Context context, String eventId) {

    }

    @Override
    public void onEvent(Context context, String eventId, String label) {

    }

    @Override
    public void onEvent(Context context, String eventId, Map<String, String> params) {

    }

    @Override
    public void onPageStart(String pageName) {

    }

    @Override
    public void onPageEnd(String pageName) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onKillProcess(Context context) {

    }
}
