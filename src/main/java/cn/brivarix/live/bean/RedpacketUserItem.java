/*
 * Holds one grab record: user, amount grabbed, time and level.
 */
package cn.brivarix.live.bean;

public class RedpacketUserItem {
    public long uid;
    public String nickname;
    public String head;
    public int grab;
    public long gtime;
    public int level;
}
