/*
 * Plain holder of user profile fields plus a boolean status flag.
 */
package cn.brivarix.live.bean.resp.base;

public class FollowStatusResp {
    public String nick;
    public String head;
    public int level;
    public String tagurl;
    public int auth;
    public boolean status;
}
