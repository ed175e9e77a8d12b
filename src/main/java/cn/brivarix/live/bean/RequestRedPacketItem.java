package cn.brivarix.live.bean;

/**
 * 待领取红包，isNew 默认 false。
 */
public class RequestRedPacketItem {

    public String packid;//红包id
    public int level;//红包主人等级
    public String nickname;//红包主人昵称
    public String message;//红包祝福语
    public String head;//红包主人头像
    public int type;  // 1-红包 2-加星  8-黑红包 9-大家都是好兄弟红包  11-全站红包  默认1
    public boolean isNew = false;
}
