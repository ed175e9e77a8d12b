package cn.brivarix.live.ui.widget.divider;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration that can be limited to a range of adapter positions (setShowRange), so rows
 * such as a list's refresh header and load footer get no divider. Without a range every row is
 * decorated.
 */
public abstract class BaseItemDecoration extends RecyclerView.ItemDecoration {

    private ShowRange showRange;

    public void setShowRange(ShowRange showRange) {
        this.showRange = showRange;
    }

    protected boolean isShown(int position) {
        // NO_POSITION marks a view that is not bound to an adapter position; such views get no
        // decoration.
        return position != RecyclerView.NO_POSITION && (showRange == null || showRange.contains(position));
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (isShown(position)) {
            getShownItemOffsets(outRect, view, parent, position);
        } else {
            // Rows outside the range take up no space at all.
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Offsets of a decorated row.
     */
    protected abstract void getShownItemOffsets(Rect outRect, View view, RecyclerView parent, int position);
}
