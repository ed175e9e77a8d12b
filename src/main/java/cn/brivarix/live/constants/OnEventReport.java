/*
 * Callback contract for reporting analytics events, activity resume and pause, process kill, and
 * page start and end.
 */
package cn.brivarix.live.constants;

import android.content.Context;

import java.util.Map;

public interface OnEventReport {

    public void onEvent(Context context, String event, Map<String, String> value);

    public void onEvent(Context context, String event, String value);

    public void onEvent(Context context, String event);

    public void onResume(Context context);

    public void onPause(Context context);

    /**
     * 杀死进程
     */
    public void onKillProcess(Context context);


    /**
     * The page methods take a page name and no Context, unlike the other methods.
     */
    void onPageStart(String pageName);

    void onPageEnd(String pageName);
}
