/*
 * Horizontal pager that gives a swipe back to itself when a nested pager is on its last page, and
 * that can stop intercepting touches for good.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MViewPager extends ViewPager{

    private boolean scrollEnabled = true;

    public MViewPager(Context context) {
        super(context);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // For a nested pager showing its final page, only drags with dx >= 0 count as scrollable
        // by the child. A leftward drag returns false, so this pager takes the gesture and can
        // change its own page.
        if (v != this && v instanceof ViewPager) {
            int currentItem = ((ViewPager) v).getCurrentItem();
            if(currentItem == ((ViewPager) v).getAdapter().getCount() - 1){
                return dx >= 0;
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    /**
     * 禁用ViewPager滑动
     */
    public void disableScroll() {
        scrollEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // After disableScroll this always returns false, and nothing sets the flag back to true.
        return scrollEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

}
