package com.qualelio.vrpdlplayer.modules.hot.bean;

/**
 * One comment of a clip (api/clip/comment/list): "user_id", "user_nick", "comment",
 * "created_at", "avatar". An empty avatar makes the list show the default head.
 */
public class CommentBean {
    private String user_id;
    private String user_nick;
    private String comment;
    private String created_at;
    private String avatar;

    /**
     * Fields are set only here and have no setters, so a bean never changes once built; the names
     * mirror the reply's keys.
     */
    public CommentBean(String user_id, String user_nick, String comment, String created_at, String avatar) {
        this.user_id = user_id;
        this.user_nick = user_nick;
        this.comment = comment;
        this.created_at = created_at;
        this.avatar = avatar;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getComment() {
        return comment;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getAvatar() {
        return avatar;
    }
}
