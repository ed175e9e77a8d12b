package cn.brivarix.live.manager;

/**
 * Target of a jump to another live room (posted as EVENT_JMP_ROOM): room id and the anchor's
 * avatar shown while the room loads.
 */
public class RoomLinkParams {

    public long roomId;
    public String head;

    public RoomLinkParams(long roomId, String head) {
        this.roomId = roomId;
        this.head = head;
    }
}
