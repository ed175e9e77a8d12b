/*
 * Income records page; hasMore is true only when hasmore equals 1.
 */
package cn.brivarix.live.bean.resp;

import java.util.List;

public class IncomeHistroyResp {
    public List<IncomeHistoryItemResp> records;
    public int hasmore;

    public boolean hasMore(){
        return hasmore == 1;
    }
}
