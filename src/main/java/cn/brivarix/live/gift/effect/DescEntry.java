/*
 * Layout of the gift description text: color, integer size, and position and box size kept as
 * strings.
 */
package cn.brivarix.live.gift.effect;

public class DescEntry implements java.io.Serializable {
    /**
     * textColor-文本颜色
     * textSize-文本大小
     * startX-位置的X坐标
     * startY-位置的Y坐标
     * width-控件宽
     * height-控件高
     */
    public String textColor;
    public int textSize;
    public String startX;
    public String startY;
    public String width;
    public String height;
}
