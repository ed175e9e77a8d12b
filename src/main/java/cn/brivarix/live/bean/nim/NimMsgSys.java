/*
 * Marks a system message, and the subtype constructor also passes 1 to the parent constructor.
 */
package cn.brivarix.live.bean.nim;

/**
 * @Desc Nim系统消息
 */
public class NimMsgSys extends NimMsg {
    public NimMsgSys() {
    }

    public NimMsgSys(int subtype) {
        super(1);
        this.subtype = subtype;
    }
}
