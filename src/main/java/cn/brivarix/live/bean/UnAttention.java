/*
 * Holder built with holderType 0, a tips text and the followed rooms list. The list is stored by
 * reference, not copied.
 */
package cn.brivarix.live.bean;

import java.util.List;

public class UnAttention extends BaseType {

    public String tips;
    public List<LiveRoom> rooms;              // 关注列表的直播间列表

    public UnAttention(String text, List<LiveRoom> attentionRooms) {
        this.holderType = 0;
        this.tips = text;
        this.rooms = attentionRooms;
    }
}
