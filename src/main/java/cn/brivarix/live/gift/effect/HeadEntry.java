/*
 * Layout of the avatar view: an integer avatar type, plus start point and size kept as strings.
 */
package cn.brivarix.live.gift.effect;

public class HeadEntry implements java.io.Serializable {
    /**
     * headType:头像的类型
     * startX:头像控件起始坐标X
     * startY:头像控件起始坐标Y
     * width:头像控件宽
     * height:头像控件高
     */
    public int headType;
    public String startX;
    public String startY;
    public String width;
    public String height;
}
