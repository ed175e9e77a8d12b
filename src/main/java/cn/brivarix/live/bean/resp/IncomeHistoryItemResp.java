/*
 * One income entry with seq, date string and amount.
 */
package cn.brivarix.live.bean.resp;

public class IncomeHistoryItemResp {
    public long seq;
    public String date;
    public int  amount;
}
