/*
 * System liveStop message (subtype 3) with viewer count, fans and exp.
 */
package cn.brivarix.live.bean.nim;

/**
 * 直播间状态变化实体
 */
public class NimMsgLiveStop extends NimMsgSys {
    public int cnt; //总观众数
    public int fans; //应该是没用
    public int exp;

    public NimMsgLiveStop() {
        super(NimMsg.MsgSys.liveStop.ordinal());
    }
}
