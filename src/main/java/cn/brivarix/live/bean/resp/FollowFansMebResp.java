/*
 * One follow or fan member with uid, nickname, head, tag, tagurl, auth and seq.
 */
package cn.brivarix.live.bean.resp;

public class FollowFansMebResp {
    public long uid;
    public String nickname;
    public String head;
    public String tag;
    public String tagurl;
    public short auth;
    public int seq;
}
