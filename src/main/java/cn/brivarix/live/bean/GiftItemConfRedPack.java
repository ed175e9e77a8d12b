/*
 * Gives the red-pack entry's position in the list and the tab it belongs to.
 */
package cn.brivarix.live.bean;

public class GiftItemConfRedPack {
    public int index;//在列表中的顺序
    public int tabid;//所属tabid
}
