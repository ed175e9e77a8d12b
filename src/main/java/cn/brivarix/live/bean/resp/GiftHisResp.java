/*
 * Gift history page; inherits the hasmore field and check from HasMore.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.GiftHis;

import java.util.List;

public class GiftHisResp extends HasMore{
    public List<GiftHis> gifts;
}
