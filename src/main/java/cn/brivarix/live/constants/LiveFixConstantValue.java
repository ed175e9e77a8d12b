/*
 * Fixed layout numbers for spaced text rows and for the paged grid of gift items.
 */
package cn.brivarix.live.constants;

public class LiveFixConstantValue {

    public static final int FIX_TEXT_HORIZONTAL_SPACE = 20;//水平间距
    public static final int FIX_TEXT_VERTICAL_SPACE = 20;//垂直间距
    public static final int FIX_TEXT_MAX_PAGE_ROW = 4;////单页最多行数
    /**
     * Nine per page equals three per row times three rows, the next two constants.
     */
    public static final int MAGIC_PAGE_LIMIT_COUNT = 9; ////单页最多礼物个数
    public static final int MAGIC_PAGE_ROW_COUNT = 3;  ////一行的礼物个数
    public static final int MAGIC_PAGE_LINE_COUNT = 3;  ////行的数目
    public static final float PAINT_SIZE =  15 ;  ////15px文字的大小
}
