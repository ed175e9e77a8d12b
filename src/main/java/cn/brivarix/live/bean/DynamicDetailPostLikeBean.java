/*
 * Serializable entry for one user who liked a post, with a ctime timestamp and profile fields.
 */
package cn.brivarix.live.bean;

import java.io.Serializable;

public class DynamicDetailPostLikeBean implements Serializable{
    public long uid;
    public long ctime;
    public String headurl;
    public int level;
    public String tagurl;
    public String cnickName;
    public int authentication;
}
