/*
 * Carries a message whose only own payload is a share status object.
 */
package cn.brivarix.live.bean.nim;

import cn.brivarix.live.bean.RedpacketShareStatus;

public class NimMsgShareRedPacket extends  NimMsg {


    public RedpacketShareStatus share_redpack_status;

}
