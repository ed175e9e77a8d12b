/*
 * Holds a red-packet chat notification parsed from JSON and converts it into either a chat Message
 * or a RequestRedPacketItem. Both conversions copy the sender's nickname, level, head and packid,
 * while the caller supplies the packet type.
 */
package cn.brivarix.live.bean.nim;

import cn.brivarix.live.bean.Message;
import cn.brivarix.live.bean.RequestRedPacketItem;
import cn.brivarix.live.util.JsonUtils;

public class NimMsgRedPacket extends NimMsg {

    public String nickname;
    public long uid;
    public String head;
    public int level;
    public String packid;
    public int type;
    public String message;
    public int redpack_type;

    /**
     * Parses the JSON string straight into this class, so the field names must match the JSON keys
     * exactly.
     */
    public static NimMsgRedPacket valueOf(String vaule) {
        return JsonUtils.parseObject(vaule, NimMsgRedPacket.class);
    }

    /**
     * The local variable shadows the message field, so the chat text comes from the inherited msg,
     * and subType is fixed at 4.
     */
    public Message toMessage() {
        Message message = Message.getCommonMessage(uid, nickname, msg);
        message.subType = 4;
        message.level = level;
        message.packid = packid;
        message.head = head;
        return message;
    }

    public Message toMessage(int packetType) {
        Message message = toMessage();
        message.packetType = packetType;
        return message;
    }

    /**
     * The item's type comes from the argument, not from the parsed type field, isNew is always
     * true, and the message field rather than msg becomes the item text.
     */
    public RequestRedPacketItem toRequestRedPacketItem(int packetType) {
        RequestRedPacketItem requestRedPacketItem = new RequestRedPacketItem();
        requestRedPacketItem.packid = packid;
        requestRedPacketItem.isNew  =  true;
        requestRedPacketItem.nickname = nickname;
        requestRedPacketItem.level = level;
        requestRedPacketItem.head = head;
        requestRedPacketItem.type = packetType;
        requestRedPacketItem.message = message;
        return requestRedPacketItem;
    }

}
