/*
 * Quest list together with the current pick_dia_status item.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.FreeGiftRespItem;
import cn.brivarix.live.bean.LiveTaskItem;

import java.util.List;

public class LiveTaskResp {
    public FreeGiftRespItem pick_dia_status;
    public List<LiveTaskItem> quests;
}
