/*
 * Response holding the cue_card_list of IndicatorItem entries.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.IndicatorItem;

import java.util.List;

public class IndicatorResp {
    public List<IndicatorItem> cue_card_list;
}
