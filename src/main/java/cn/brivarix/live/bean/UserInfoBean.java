/*
 * Pairs a room's live type and id with a user's uid, the anchor's uid and the user's role, so
 * callers can ask whether the user is the anchor or an administrator.
 */
package cn.brivarix.live.bean;

/**
 * 该用户保存用户的以下信息
 * <ul>
 * <li>主播的id</li>用户的直播间号id
 * <li>用户信息</li>
 * </uL> 用于在举报程序里面保存
 *
 */
public class UserInfoBean {
    public int liveType;
    public long rid;
    public String nickname;
    public long uid;

    public long anchorUid;
    public int trole; //1:管理员  0：普通用户
    public int chatStatus; //用户禁言状态    1，0， ｜｜｜ 1：禁言  0：正常；

    /**
     * chatStatus and nickname are not set here and stay at their defaults until assigned.
     */
    public UserInfoBean(int liveType, long rid, long uid,long anchorId,int trole) {
        this.liveType = liveType;
        this.rid = rid;
        this.uid = uid;
        this.anchorUid = anchorId;
        this.trole = trole;
    }

    public boolean isAdministrator(){
        return trole == 1;
    }

    /**
     * True when the stored user uid equals anchorUid, that is, when the user is this room's
     * anchor.
     */
    public boolean isAnchor() {
        return anchorUid == uid;
    }
}
