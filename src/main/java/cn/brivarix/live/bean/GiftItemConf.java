/*
 * Holds the gift panel settings: style, private tab, tab list and red-pack placement.
 */
package cn.brivarix.live.bean;

import java.util.List;

public class GiftItemConf {
    public int style;
    public int private_gift_tab;
    public List<GiftItemConfTab> tabs;
    public GiftItemConfRedPack redpack;

}
