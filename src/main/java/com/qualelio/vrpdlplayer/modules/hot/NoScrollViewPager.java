/*
 * ViewPager whose user swiping can be switched off at runtime through setNeedScroll; while it is
 * off, the pager ignores touches and does not steal them from its child views.
 */
package com.qualelio.vrpdlplayer.modules.hot;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedScroll(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        }
        // Returning false from both methods leaves touches to the children, while setCurrentItem
        // calls still change pages.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}
