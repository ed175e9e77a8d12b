/*
 * Maps one gift tab id to its display name.
 */
package cn.brivarix.live.bean;

public class GiftItemConfTab {
    public int tabid;
    public String tab_name;
}
