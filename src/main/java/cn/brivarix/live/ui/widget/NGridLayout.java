/*
 * Arranges visible children in a grid whose column count comes from maxN (default 4), each cell an
 * equal share of the width. onMeasure records the tallest child of each row in rowHeights and sums
 * those rows with spaceHeight between them. onLayout reads that list back, so it relies on a
 * measure pass having run with the same visible children. Gone children take no cell.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cn.brivarix.live.R;

import java.util.ArrayList;
import java.util.List;

public class NGridLayout extends FrameLayout {

    /**
     * One entry per row: the largest child height plus vertical margins in that row.
     */
    private List<Integer> rowHeights = new ArrayList<>();
    private int measuredHeight;
    private int measuredWidth;
    private Context context;
    private int columns, rowSpacing, cellWidth;
    
    public NGridLayout(Context context) {
        this(context, null);
    }

    public NGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray array = this.context.obtainStyledAttributes(attrs, R.styleable.brivarix_NGridLayout);
        columns = array.getInteger(R.styleable.brivarix_NGridLayout_maxN, 4);
        rowSpacing = array.getDimensionPixelOffset(R.styleable.brivarix_NGridLayout_spaceHeight, 0);
        array.recycle();
        init();
    }

    void init(){

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rowHeights.clear();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        Log.i(tag, "onMeasure");

        int height = 0, tempChildHeight = 0, rowCount = 0;
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division, e.g. 722 px over 4 columns gives 180 px cells, and 2 px stay unused at
        // the right.
        cellWidth = measuredWidth / columns;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                child.setMinimumWidth(cellWidth);
                continue;
            }
            LayoutParams childLp = (LayoutParams) child.getLayoutParams();
            int childHeight = child.getMeasuredHeight();

            if (tempChildHeight < childHeight + childLp.topMargin
                    + childLp.bottomMargin) {  // 计算放在该行的最高一项的高度
                tempChildHeight = childHeight + childLp.topMargin
                        + childLp.bottomMargin;
            }

            // A row is closed when its last column is filled or the last child is reached, e.g.
            // with 4 columns after visible children 3, 7, and so on. If the last child is gone,
            // the final partial row is added after the loop.
            if ((rowCount + 1) % columns == 0 || i == getChildCount() - 1) {  // 如果是一行的最后一个，或者是最后一个，把高度加入高度和数组，并高度加合
                rowHeights.add(tempChildHeight);
                height += tempChildHeight;
                tempChildHeight = 0;
            }

            // Spacing is added when the counter reaches the first child of each row after the
            // first, e.g. at visible children 4 and 8 with 4 columns, so n rows get n-1 gaps.
            if (rowCount % columns == 0 && rowCount != 0) {  // 加行间距
                height += rowSpacing;
            }
            child.setMinimumWidth(cellWidth);
            rowCount++;
        }
        // Catches a final partial row the loop did not close. E.g. with 4 columns, 6 visible
        // children and a gone last child, only one row was stored and 1*4 < 6, so the row holding
        // children 4 and 5 is added. The total is then row0 + spacing + row1.
        if (rowHeights.size() * columns < rowCount) {
            rowHeights.add(tempChildHeight);
            height += tempChildHeight;
        }
        measuredHeight = height;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0, top = 0, nowRow = 0, nowConlumn = 0, visibleCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams childLp;
            childLp = (LayoutParams) child.getLayoutParams();
            // Gone children are skipped, as in measuring, so rows break at the same visible
            // children.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            if (visibleCount != 0 && nowConlumn == 0) {  // 不是第一个，且为一行的开头，换至下一行
                top += rowHeights.get(nowRow) + rowSpacing ;   // topOffset += 本行项目的最大高度 + 两行之间的间距
                nowRow++;
                left = 0;
            }
            // Each child is placed at its cell's left edge with the full cell width and its
            // measured height, shifted down only by its top margin. rowHeights already includes
            // margins, so the next row starts below them.
            child.layout(left, top + childLp.topMargin, left + cellWidth, top + childLp.topMargin + child.getMeasuredHeight());
            nowConlumn = (nowConlumn + 1) % columns;
            visibleCount++;
            left += cellWidth;  // item的高度无需另加，因为它可能是该行最大的一项，他的高度已经包括在一行的高度内
        }

    }

    private final String tag = "NGridLayout";

}
