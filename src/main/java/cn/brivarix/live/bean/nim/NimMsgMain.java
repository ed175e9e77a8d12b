/*
 * Base message plus uid; MainMessage reads type, subtype and sender through it.
 */
package cn.brivarix.live.bean.nim;

public class NimMsgMain extends NimMsg {
    public long uid;
}
