/*
 * Holds a sender-tagged message parsed from JSON and reshapes its uid, nickname, head and level
 * into a Message, a User or a DanmakuEntity. The Message variants share one base conversion and
 * differ only in the subType they set on it.
 */
package cn.brivarix.live.bean.nim;

import cn.brivarix.live.bean.Message;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.util.JsonUtils;

public class NimMsgSpecial extends NimMsg {

    public long uid;
    public String nickname;
    public String head;
    public int level;
    public int style;


    public static NimMsgSpecial valueOf(String vaule) {
        return JsonUtils.parseObject(vaule, NimMsgSpecial.class);
    }

    /**
     * The base conversion sets no subType, and head and style are not copied into the Message.
     */
    public Message toMessage() {
        Message message = Message.getCommonMessage(uid, nickname, msg);
        message.level = level;
        return message;
    }

    public Message toMessage(int subType) {
        Message message = toMessage();
        message.subType = subType;
        return message;
    }

    /**
     * Notify and light messages are the same conversion with subType 3 and subType 2.
     */
    public Message toNotifyMessage() {
        return toMessage(3);
    }

    public Message toLightMessage() {
        return toMessage(2);
    }

    public User toUser() {
        User user = new User();
        user.head = head;
        user.nickname = nickname;
        user.level = level;
        user.uid = uid;
        return user;
    }

    /**
     * The danmaku text comes from the inherited msg, and danmaType is fixed at 1.
     */
    public DanmakuEntity toDanmakuEntry() {
        DanmakuEntity danmakuEntry = new DanmakuEntity();
        danmakuEntry.head = head;
        danmakuEntry.level = level;
        danmakuEntry.uid = uid;
        danmakuEntry.nickname = nickname;
        danmakuEntry.message = msg;
        danmakuEntry.danmaType = 1;

        return danmakuEntry;
    }
}
