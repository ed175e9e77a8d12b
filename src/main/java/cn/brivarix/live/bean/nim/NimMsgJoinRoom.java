/*
 * Room-entry message, built either from JSON or from a User together with a join type, style and
 * text.
 */
package cn.brivarix.live.bean.nim;

import cn.brivarix.live.bean.User;
import cn.brivarix.live.util.JsonUtils;

public class NimMsgJoinRoom extends NimMsgSpecial {
    public int jointype;// 无类型 0, 普通入场 1,VIP用户 2,TOP 3
    public String join_tagurl;//表data.exttype 代表后台发布的不同标签类型 目前取值(1个字节值1-255)可按以下顺序发： 1,2,3,4

    public static NimMsgJoinRoom valueOf(String str) {
        // Returns whatever JsonUtils.parseObject yields for the string.
        return JsonUtils.parseObject(str, NimMsgJoinRoom.class);
    }

    /**
     * Copies head, level, uid and nickname from user, so user must be non-null.
     */
    public static NimMsgJoinRoom getNimJoinMesssage(User user, int jointype, int style, String msg) {
        NimMsgJoinRoom nimjoin = new NimMsgJoinRoom();
        nimjoin.jointype = jointype;
        nimjoin.style = style;
        nimjoin.msg = msg;
        nimjoin.head = user.head;
        nimjoin.level = user.level;
        nimjoin.uid = user.uid;
        nimjoin.nickname = user.nickname;
        return nimjoin;
    }

    /**
     * Ordinals match the jointype values 0 to 3.
     */
    public enum JoinType {
        TYPE_NONE,//无类型
        TYPE_NORMAL, //普通入场
        TYPE_VIP, //VIP用户
        TYPE_TOP;//TOP
    }
}
