/*
 * Recharge options, payment channels and current balance.
 */
package cn.brivarix.live.bean.resp;

import java.util.List;

public class RechargeInfo {
    public List<RechargeInfoItem> pitems;
    public List<RechargeChannels> channels;
    public int balance;
}
