package cn.brivarix.live.ui.widget.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider for linear lists. In a vertical list each row is followed by the drawable's intrinsic
 * height (drawn from paddingLeft to the right edge); in a horizontal list by its intrinsic width.
 */
public class DividerItemDecoration extends BaseItemDecoration {

    private final Drawable divider;
    private final int paddingLeft;

    public DividerItemDecoration(Drawable divider) {
        this(divider, 0);
    }

    public DividerItemDecoration(Drawable divider, int paddingLeft) {
        this.divider = divider;
        this.paddingLeft = paddingLeft;
    }

    private static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Anything other than a horizontal LinearLayoutManager is laid out as a vertical list.
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    protected void getShownItemOffsets(Rect outRect, View view, RecyclerView parent, int position) {
        if (isHorizontal(parent)) {
            // Negative intrinsic sizes, meaning none, reserve nothing.
            outRect.set(0, 0, Math.max(divider.getIntrinsicWidth(), 0), 0);
        } else {
            outRect.set(0, 0, 0, Math.max(divider.getIntrinsicHeight(), 0));
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean horizontal = isHorizontal(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!isShown(parent.getChildAdapterPosition(child))) {
                continue;
            }
            // Children of a RecyclerView carry RecyclerView.LayoutParams, so the margins can be
            // read.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (horizontal) {
                // The divider starts after the right margin, inside the space reserved by
                // getShownItemOffsets.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, child.getTop(), left + Math.max(divider.getIntrinsicWidth(), 0), child.getBottom());
            } else {
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft() + paddingLeft, top,
                        parent.getWidth() - parent.getPaddingRight(), top + Math.max(divider.getIntrinsicHeight(), 0));
            }
            divider.draw(c);
        }
    }
}
