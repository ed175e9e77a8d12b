/*
 * Stages a change of state for leaving a live room in two steps. changeStatus records the wanted
 * state in nextStatus, and show copies it into showingStatus. stopMsg and nextMsg hold the
 * messages tied to that change.
 */
package cn.brivarix.live.bean;

import cn.brivarix.live.bean.nim.NimMsgLiveStop;

public class LiveStatus {

    //退出直播间的状态变化
    public int showingStatus = 0;
    public int nextStatus = 0;

    public NimMsgLiveStop stopMsg;
    public Message nextMsg;

    /**
     * Both branches store status in nextStatus; showingStatus only changes when show() runs.
     */
    public void changeStatus(int status) {
        if(status == showingStatus) {
            this.nextStatus = status;
        } else {
            this.nextStatus = status;
        }
    }

    public void show() {
        showingStatus = nextStatus;
    }

}
