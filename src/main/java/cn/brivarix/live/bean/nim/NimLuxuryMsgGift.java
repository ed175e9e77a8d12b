/*
 * Gift record whose constructor sets gid, num and priority all to its argument, e.g. 5.
 */
package cn.brivarix.live.bean.nim;

public class NimLuxuryMsgGift {

    public int gid;
    public int num;
    public int priority;
    public String head;//头像

    public NimLuxuryMsgGift(int gid) {
        this.gid = gid;
        num = gid;
        priority = gid;
    }
}
