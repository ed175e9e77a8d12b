package com.qualelio.vrpdlplayer.modules.main.bean;

/**
 * One user the current user follows (home/Uc/follow_list): the id sent as "follow_id" to
 * unfollow, the nickname and the avatar.
 */
public class FollowUser {
    private String followId;
    private String nickname;
    private String avatar;

    public FollowUser(String followId, String nickname, String avatar) {
        // All three fields are set only here; the class has no setters.
        this.followId = followId;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getFollowId() {
        return followId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
