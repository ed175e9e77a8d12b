/*
 * Describes a red packet: its owner, message, total and remaining number and diamonds, type, and
 * the list of users who grabbed from it.
 */
package cn.brivarix.live.bean;

import java.util.List;

public class RedPacketInfo {

    public long uid;
    public String head;
    public String packid;
    public String nick;
    public String message;
    public int number;
    public int diamonds;
    public int remain_number;
    public int remain_diamonds;
    public int level;
    /**
     * Default 1 per the note; other codes mark packet kinds.
     */
    public int type; // 1-红包 2-加星  8-黑红包 9-大家都是好兄弟红包  11-全站红包  默认1
    public List<RedpacketUserItem> details;


}
