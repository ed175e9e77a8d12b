package cn.brivarix.live.bean;

/**
 * A user in a room, with role and mute state.
 */
public class LiveUser extends User {
    public int trole;
    public int role;// 0-普通用户 1-贵族月费 2-贵族年费
    public int status; // 是否被禁言,0-不被禁言，1-被禁言
}
