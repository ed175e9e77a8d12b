package cn.brivarix.live.bean.nim;

/**
 * NimMsgFactory gives disableChat a plain NimMsgSys, not this class.
 */
public class NimMsgDisableChat extends NimMsg {
    public long tuid; //'禁言目标用户', 如果为主播，则表达全体禁言
    public int exttype;// 1: 禁言 2: 通知 后期再加
}
