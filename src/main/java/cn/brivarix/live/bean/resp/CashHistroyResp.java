/*
 * Page of cash records; hasMore is true only when hasmore equals 1.
 */
package cn.brivarix.live.bean.resp;

import java.util.List;

public class CashHistroyResp {
    public List<CashHistoryItemResp> records;
    public int hasmore;

    public boolean hasMore() {
        return hasmore == 1;
    }
}
