/*
 * Text part of a gift effect, grouping avatar, level and description layouts with a text type, a
 * start point and an animation list.
 */
package cn.brivarix.live.gift.effect;

import java.util.List;

/**
 * 文本信息的实体类
 */
public class TextEntry implements java.io.Serializable {
    /**
     * 头像控件信息
     */
    public HeadEntry headEntry;
    /**
     * levelEntry 等级显示信息
     */
    public LevelEntry levelEntry;
    /**
     * 送礼描述信息
     */
    public DescEntry descEntry;
    /**
     * 文本类型，0代表礼物描述，1代表弹幕
     */
    public int textType;
    /**
     * 文本起始坐标
     */
    public String startX;
    public String startY;
    /**
     * 文本动画
     */
    public List<AnimConfig> textAnim;

    public TextEntry() {
    }

    /**
     * 礼物描述对象
     */
    public TextEntry getGiftDescTextItem() {
        // Builds a fresh entry and ignores this one's fields; everything but textType stays null
        // or 0, including textAnim.
        TextEntry item = new TextEntry();
        item.textType = 0;
        return item;
    }

    /**
     * 弹幕对象
     */
    public TextEntry getDanmuTextItem() {
        TextEntry item = new TextEntry();
        item.textType = 1;
        return item;
    }
}
