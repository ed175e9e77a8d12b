/*
 * Income total, a detailurl string and the CashHistoryItem records.
 */
package cn.brivarix.live.bean.resp;

import java.util.List;

public class CashIncomeHistoryResp {
    public int income;
    public String detailurl;
    public List<CashHistoryItem> records;
}
