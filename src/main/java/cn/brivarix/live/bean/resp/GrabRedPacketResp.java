/*
 * Red packet grab result: grab, balance, packet info and msg.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.RedPacketInfo;

public class GrabRedPacketResp {
    public int grab;
    public int balance;
    public RedPacketInfo redpack_info;
    public String msg;
}
