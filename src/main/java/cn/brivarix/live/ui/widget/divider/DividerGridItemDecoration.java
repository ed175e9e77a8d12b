package cn.brivarix.live.ui.widget.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider for grids: every cell gets the drawable's intrinsic width on its right and its
 * intrinsic height below it, painted with the drawable.
 */
public class DividerGridItemDecoration extends BaseItemDecoration {

    private final Drawable divider;

    public DividerGridItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    protected void getShownItemOffsets(Rect outRect, View view, RecyclerView parent, int position) {
        // A drawable with no intrinsic size reports -1, which is clamped to 0 here so it reserves
        // nothing.
        outRect.set(0, 0, Math.max(divider.getIntrinsicWidth(), 0), Math.max(divider.getIntrinsicHeight(), 0));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int width = Math.max(divider.getIntrinsicWidth(), 0);
        int height = Math.max(divider.getIntrinsicHeight(), 0);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!isShown(parent.getChildAdapterPosition(child))) {
                continue;
            }
            // Sides with zero size are not painted.
            if (height > 0) {
                // The bottom strip runs one divider width past the right edge, filling the corner
                // below the right strip.
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + width, child.getBottom() + height);
                divider.draw(c);
            }
            if (width > 0) {
                // The right strip covers only the cell's own height; the corner below it comes
                // from the bottom strip.
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + width, child.getBottom());
                divider.draw(c);
            }
        }
    }
}
