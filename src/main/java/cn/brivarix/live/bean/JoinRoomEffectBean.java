/*
 * Builds room-entry effect data from a User. Both factories copy uid, head, nickname and level the
 * same way. They differ only in the top flag: getVipJoinRoom sets 0 and getTopJoinRoom sets 1.
 * user must be non-null, since each field is read straight from it.
 */
package cn.brivarix.live.bean;

public class JoinRoomEffectBean {

    public long uid;
    public String head;
    public String nickname;
    public int level;
    /**
     * 0 when built by getVipJoinRoom, 1 when built by getTopJoinRoom.
     */
    public int top;

    public static JoinRoomEffectBean getVipJoinRoom(User user) {
        JoinRoomEffectBean joinRoomEffectBean = new JoinRoomEffectBean();
        joinRoomEffectBean.uid = user.uid;
        joinRoomEffectBean.head = user.head;
        joinRoomEffectBean.nickname = user.nickname;
        joinRoomEffectBean.level = user.level;
        joinRoomEffectBean.top = 0;
        return joinRoomEffectBean;
    }

    public static JoinRoomEffectBean getTopJoinRoom(User user) {
        JoinRoomEffectBean joinRoomEffectBean = new JoinRoomEffectBean();
        joinRoomEffectBean.uid = user.uid;
        joinRoomEffectBean.head = user.head;
        joinRoomEffectBean.nickname = user.nickname;
        joinRoomEffectBean.level = user.level;
        joinRoomEffectBean.top = 1;
        return joinRoomEffectBean;
    }
}
