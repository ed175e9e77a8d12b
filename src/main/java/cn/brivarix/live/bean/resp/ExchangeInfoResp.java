/*
 * Available avaexp amount plus the list of exchange options.
 */
package cn.brivarix.live.bean.resp;

import java.util.List;

public class ExchangeInfoResp {
    public int avaexp;
    public List<ExchangeInfoItem> pitems;

}
