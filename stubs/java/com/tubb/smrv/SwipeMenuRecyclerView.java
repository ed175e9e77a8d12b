// Stand-in for SwipeMenuRecyclerView (com.tubb.smrv, not served by any registry): a RecyclerView whose
// SwipeMenuLayout rows close their open menus when another row is touched or the list scrolls.
package com.tubb.smrv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            closeMenus(touched);
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) closeMenus(null);
    }

    private void closeMenus(View except) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != except && child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isMenuOpen()) {
                ((SwipeMenuLayout) child).smoothClose();
            }
        }
    }
}
