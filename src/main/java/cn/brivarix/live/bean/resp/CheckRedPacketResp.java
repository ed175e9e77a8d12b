/*
 * Red packet check result: status, balance, msg, isNew flag, grab value and packet info.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.RedPacketInfo;

public class CheckRedPacketResp {
    public int status;
    public int balance;
    public String msg;
    public boolean isNew;
    public int grab;
    public RedPacketInfo redpack_info;
}
