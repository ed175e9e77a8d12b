package com.qualelio.vrpdlplayer.modules.video.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid gaps for a list whose header row spans the whole width: the header gets no gap, and the
 * cells get even gaps by their column in the span layout, so the header does not shift the
 * columns.
 */
public class GridSpacingDecorationAlt extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingDecorationAlt(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            // Outside a grid, every item gets spacing on the left, top and right, and nothing at
            // the bottom.
            outRect.set(spacing, spacing, spacing, 0);
            return;
        }
        int spanCount = ((GridLayoutManager) manager).getSpanCount();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // A full-width item, such as the header, gets no gap at all.
        if (lp.getSpanSize() == spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // The span index, not the adapter position, gives the column, so a header before the cells
        // does not shift them.
        int column = lp.getSpanIndex();
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Each cell has a top gap and no bottom gap, so rows are one spacing apart and the last
        // row has none below it.
        outRect.top = spacing;
        outRect.bottom = 0;
    }
}
