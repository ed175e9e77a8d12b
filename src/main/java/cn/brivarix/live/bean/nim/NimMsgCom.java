/*
 * Common-type message (type 0) with a subtype chosen by the caller.
 */
package cn.brivarix.live.bean.nim;

public class NimMsgCom extends NimMsg {

    public NimMsgCom(int subtype){
        super(NimMsg.TYPE_COM);
        this.subtype = subtype;
    }
}
