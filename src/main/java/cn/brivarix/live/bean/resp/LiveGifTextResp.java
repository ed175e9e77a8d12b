/*
 * Effect group list with a type code and a name.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.LiveFixGroupItem;

import java.util.List;

public class LiveGifTextResp {
    public List<LiveFixGroupItem> effects;
    public int type;
    public String name;
}
