/*
 * Response holding a single integer balance.
 */
package cn.brivarix.live.bean.resp;

public class BalanceResp {
    public int balance;
}
