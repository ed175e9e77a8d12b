/*
 * Gift message extended with rid, a target and text content.
 */
package cn.brivarix.live.bean.nim;

public class NimMsgCommonSpeaker extends NimMsgGift{
    public long rid;
    public String target;
    public String content;
}
