/*
 * Packs up to five messages into one row of fixed width. Each accepted message reduces the
 * remaining space by its length plus the horizontal gap. Callers must check hasSpace before
 * addItem, because the array holds exactly five.
 */
package cn.brivarix.live.bean;

import java.io.Serializable;
import java.util.Arrays;

public class FixedBean implements Serializable{

    public int maxSpace;//最大的宽度
    public int mHorizontalSpace;
    public int remainSpace;
    public int mVerticalSpace;
    public FixedMessageBean[] arraySpace;
    public int index;

    public FixedBean(int maxSpace, int horizontalSpace, int verticalSpace) {
        this.arraySpace = new FixedMessageBean[5];
        this.maxSpace = maxSpace;
        this.remainSpace = maxSpace;
        this.mHorizontalSpace = horizontalSpace;
        this.mVerticalSpace = verticalSpace;
    }

    public boolean hasSpace() {
        return index < arraySpace.length;
    }

    /**
     * 从下标0取值
     */
    public boolean addItem(FixedMessageBean message) {
        // An over-wide message is still accepted when it comes first; it fills the row alone and
        // leaves no space.
        if (index == 0 && message.length > maxSpace) {
            arraySpace[index++] = message;
            remainSpace = 0;
            return true;
        } else {
            // For example, with width 100 and gap 10, a 40-wide message leaves 50. A 45-wide
            // message then fits, since the test is strictly greater, and leaves -5, so nothing
            // more fits.
            if (remainSpace > message.length) {
                remainSpace -= (message.length + mHorizontalSpace);//计算剩余宽度
                arraySpace[index++] = message;//下一个坐标
                return true;
            }
            return false;
        }
    }

    public void test() {
        System.out.println(Arrays.toString(arraySpace));
    }
}
