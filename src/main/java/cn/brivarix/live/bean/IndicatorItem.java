package cn.brivarix.live.bean;

/**
 * 指示项，type 的取值见下方注释。
 */
public class IndicatorItem {
    public int type;  /* 标识类型, 默认－1 红包 0公会 1未开播 2正在直播 3可购买礼物 4其它功能 */
    public int item;
    public String desc;//说明文字
    public String img;
    public int online;
}
