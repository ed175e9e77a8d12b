/*
 * Holds a gift group with its image, name, purchase flag and element list; the static factory
 * fills every field in one call.
 */
package cn.brivarix.live.bean;

import java.util.List;

public class LiveFixGroupItem {
    public int gid;//礼物组id
    public String name;//礼物组名称
    public String png;//礼物组前景图
    public List<LiveGifTextItem> items;//礼物组包含的元素
    public int purchased;

    /**
     * Stores the items list reference as given; a null list later makes LiveFixMsgItem fall back
     * to one page.
     */
    public static LiveFixGroupItem getLiveFixGroup(int gid, String png, String name, int purchased, List<LiveGifTextItem> items) {
        LiveFixGroupItem item = new LiveFixGroupItem();
        item.gid = gid;
        item.png = png;
        item.name = name;
        item.purchased = purchased;
        item.items = items;
        return item;
    }
}
