/*
 * One comment on a post: author profile fields, a target user given by tuid and toNickName, ctime,
 * and type and status codes.
 */
package cn.brivarix.live.bean;

public class DynamicDetailPostCommentsBean {
    public int cid;
    public String content;
    public long uid;
    public String headurl;
    public int level;
    public long tuid;
    public String nickName;
    public long ctime;
    public int type;
    public int pid;
    public String tagurl;
    public int status;
    public String toNickName;
    public int authentication;
}
