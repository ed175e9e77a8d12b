/*
 * System message for a live exception; MainMessage.onLiveExit parses it from the extension.
 */
package cn.brivarix.live.bean.nim;

import cn.brivarix.live.bean.LiveStopInfo;

public class NimMsgLiveExp extends NimMsgSys {
    public int total; // direct发送
    public int deleted;//
    public String toast;//
    public int exp; //recv use
    public int fans; //recv use
    public long duration; //recv use

    public NimMsgLiveExp() {
    }

    /**
     * live迭代导致在线
     *
     * @param type
     */
    public NimMsgLiveExp(int type) {
        // The argument is not read; the subtype passed up is liveException's ordinal, 10.
        super(MsgSys.liveException.ordinal());
    }

    /**
     * Copies only total, exp, fans and duration; deleted and toast are dropped.
     */
    public LiveStopInfo toLiveStopInfo() {
        LiveStopInfo stopInfo = new LiveStopInfo();
        stopInfo.total = this.total;
        stopInfo.exp = this.exp;
        stopInfo.fans = this.fans;
        stopInfo.duration = this.duration;
        return stopInfo;
    }
}
