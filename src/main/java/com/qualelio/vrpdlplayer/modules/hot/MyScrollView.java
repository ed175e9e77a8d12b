/*
 * ScrollView that reports every change of its scroll position to one optional listener, passing
 * the view itself with the new and old x and y offsets after the base class has handled the
 * change.
 */
package com.qualelio.vrpdlplayer.modules.hot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ScrollViewListener listener = null;

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        // Holds a single listener; setting a new one replaces the old, and passing null stops the
        // callbacks.
        this.listener = scrollViewListener;
    }

    public interface ScrollViewListener {
        void onScrollChanged(MyScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is null until set, so scrolling works without one.
        if (null != listener) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
