/*
 * Gift message extended with rid, bimage, btime, thead and tnick.
 */
package cn.brivarix.live.bean.nim;

public class NimMsgGiftSpeaker extends NimMsgGift {
    public long rid;
    public String bimage;
    public long btime;
    public String thead;
    public String tnick;
}
