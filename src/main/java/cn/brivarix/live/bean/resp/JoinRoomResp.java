/*
 * Join-room data layered on SimpleRoomInfo: tnetid and pull stream, room state flags, gift panel,
 * red packet share status and the dia pick status and display values.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.RedpacketShareStatus;
import cn.brivarix.live.bean.SimpleRoomInfo;

import java.util.LinkedList;

public class JoinRoomResp extends SimpleRoomInfo{
    public String tnetid;
    public int jointype;
    public String pull_stream;
    public int cnt;
    /**
     * Its declared type is LinkedList, so whatever fills this field must supply that concrete
     * class rather than any List.
     */
    public LinkedList<GiftPanel> gift_panel;
    public int stop;
    public int pause;
    public int silence;
    public int isadmin;
    public int isconnect;
    public int screen_mode;
    public int mic_type;
    public int is_top;
    public int style;
    public int flag;
    public String join_tagurl;
    public long pull_uid;
    public RedpacketShareStatus share_redpack_status;
    public int goodscnt;
    public int quest_system_display;
    public int pick_dia_display;
    /**
     * Reuses FreeGiftResp for the pick counts and durations.
     */
    public FreeGiftResp pick_dia_status;
}
