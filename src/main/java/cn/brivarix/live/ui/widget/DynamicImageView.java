/*
 * Lays out picture thumbnails in a grid whose shape depends on how many children there are. One
 * child fills a square as wide as the view. Two or three sit in one row of three-column cells,
 * four form a two-by-two block using the three-column cell size, and five or more fill rows of
 * three. onMeasure computes the total height from the same cell size that onLayout uses, so the
 * two must be changed together. setAdapter replaces all children with views from the adapter, and
 * the next measure and layout passes place them.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.PictureGridAdapter;

/**
 * 根据图片的个数，展示不同的样式：1 张单独展示，2,3 单行排列，4 两行各两张，5 张以上三列
 */
public class DynamicImageView extends ViewGroup {

    /**
     * Gap in pixels between cells, used both for height in onMeasure and for positions in
     * layoutChildren; loadAttributes replaces it with the space attribute, or 10 when that
     * attribute is absent.
     */
    private int spacing = 10;
    /**
     * Column count used only by onMeasure; onLayout computes its cell size with a literal three
     * instead of reading this field.
     */
    private int columns = 3;

    public DynamicImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    public DynamicImageView(Context context) {
        this(context, null);
    }

    public DynamicImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadAttributes(AttributeSet attributeSet) {
        TypedArray attrs = getContext().obtainStyledAttributes(attributeSet, R.styleable.DynamicImageView);
        spacing = attrs.getDimensionPixelOffset(R.styleable.DynamicImageView_space, 10);
        attrs.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            // With no children, fall back to the ViewGroup default measurement.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (count == 1) {
            // A single image gets a square as wide as the view, matching the square child box in
            // onLayout.
            this.setMeasuredDimension(width, width);
        } else if (count == 4) {
            int cols = Math.min(count, columns);
            int rows = count / cols + (count % cols > 0 ? 1 : 0);
            // Sums the cell heights of all rows: four children with width 320 and spacing 10 give
            // cols 3, rows 2, (320 - 20) / 3 * 2 = 200, plus one gap for a height of 210, which
            // fits two rows of 100 px cells.
            int cellHeight = (width - spacing * (cols - 1)) / cols * rows;
            int height = cellHeight + spacing * (rows - 1);
            this.setMeasuredDimension(width, height);
        } else {
            int cols = Math.min(count, columns);
            int rows = count / cols + (count % cols > 0 ? 1 : 0);
            // The cell size always uses three columns so it matches onLayout: two children with
            // width 320 and spacing 10 give one row, (320 - 20) / 3 = 100, so the height is 100.
            int cellHeight = (width - spacing * (columns - 1)) / columns * rows;
            int height = cellHeight + spacing * (rows - 1);
            this.setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }

        int width = r - l;
        if (getChildCount() == 1) {
            View child = getChildAt(0);
            // Child coordinates are relative to this view, so the child spans from 0 to the view
            // width in both directions.
            child.layout(0, 0, r - l, r - l);
        } else if (getChildCount() < 4) {          // 一行三张展示
            int cellSize = (width - spacing * (3 - 1)) / 3;
            layoutChildren(cellSize, cellSize, 0, 0, 3);
        } else if (getChildCount() == 4) {          // 两列，格子大小与三列相同
            int cellSize = (width - spacing * (3 - 1)) / 3;
            layoutChildren(cellSize, cellSize, 0, 0, 2);
        } else {                                  // 九宫格展示
            int cellSize = (width - spacing * (3 - 1)) / 3;
            layoutChildren(cellSize, cellSize, 0, 0, 3);
        }

    }

    /**
     * Places child i at row i / cols and column i % cols, stepping by cell size plus spacing; with
     * cell 100, spacing 10 and cols 3, child 4 lands at row 1, column 1, from (110, 110) to (210,
     * 210).
     */
    private void layoutChildren(int cellWidth, int cellHeight, int l, int t, int cols) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            int r = i / cols;
            int c = i % cols;
            View child = getChildAt(i);
            child.layout(l + c * cellWidth + c * spacing, t + r * cellHeight + r * spacing,
                    l + (c + 1) * cellWidth + c * spacing, t + (r + 1) * cellHeight + r * spacing);
        }
    }

    public void setAdapter(PictureGridAdapter adapter) {
        // Old children are dropped first, and each item is requested with a null convert view, so
        // no earlier child is passed back for reuse.
        this.removeAllViews();
        for(int i = 0, c = adapter.getCount(); i < c; i++) {
            this.addView(adapter.getView(i, null, this));
        }
    }

    public void setOnItemClickListener() {

    }


}
