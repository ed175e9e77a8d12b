/*
 * Red-packet grab payload; MainMessage copies the IM text into its msg.
 */
package cn.brivarix.live.bean.nim;

public class NimGrabRedpacket extends NimMsg {
    public long rid;
    public long uid;
    public String nickname;
    public int level;
}
