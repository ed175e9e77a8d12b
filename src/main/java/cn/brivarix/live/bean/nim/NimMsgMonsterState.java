/*
 * Monster-state update with a passthrough string and a notice url.
 */
package cn.brivarix.live.bean.nim;

public class NimMsgMonsterState extends NimMsg {
    public int monster_state;
    public String passthrough;
    //updete monster notice
    public String url;
}
