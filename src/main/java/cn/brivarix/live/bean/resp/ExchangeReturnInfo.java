/*
 * Result of an exchange: remaining avaexp and balance.
 */
package cn.brivarix.live.bean.resp;

public class ExchangeReturnInfo {
    public int avaexp;
    public int balance;
}
