/*
 * Describes one gif-text element with its static image and gif address.
 */
package cn.brivarix.live.bean;

public class LiveGifTextItem {
    public int id;
    public String desc;//说明
    public String png;//静态图地址
    public String gif;//引用的gif地址
}
