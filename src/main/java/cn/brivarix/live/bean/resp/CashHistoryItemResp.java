/*
 * One cash history entry: seq, date string, amount and status code.
 */
package cn.brivarix.live.bean.resp;

public class CashHistoryItemResp {
    public long seq;
    public String date;
    public int amount;
    public int status;
}
