/*
 * Recharge channel with pname, ptype code and desc.
 */
package cn.brivarix.live.bean.resp;

public class RechargeChannels {
    public String pname;
    public int ptype;
    public String desc;
}
