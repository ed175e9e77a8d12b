/*
 * System message for subtype liveAuChAvatar, carrying the audience and gift-panel lists.
 */
package cn.brivarix.live.bean.nim;

import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.resp.GiftPanel;

import java.util.LinkedList;

/**
 * （观众，连麦人数变化，礼物面板）变化后的消息
 */
public class NimMsgAuChAvatar extends NimMsgSys {
    public LinkedList<User> audience;
    public LinkedList<GiftPanel> gift_panel;
    public long seq; //服务器自动就计算，无日志也无用
    public NimMsgAuChAvatar() {
        super(MsgSys.liveAuChAvatar.ordinal());
    }
    @Override
    public int hashCode() {
        String str = "";
        if (null != audience)
            str += audience.hashCode();
        if (null != gift_panel)
            str += gift_panel.hashCode();
        return str.hashCode();
    }
}
