/*
 * Relative layout that reports every measure pass to a SizeChangeListener before measuring its
 * children. It passes the new size, the size from the previous pass, and whether the height
 * changed by less than 200 px, all taken from the measure specs.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brivarix.live.callback.SizeChangeListener;

/**
 * description : 每次测量时回调当前与上次的尺寸<br>
 */
public class ReSizeRelativeLayout extends RelativeLayout {

    private SizeChangeListener resizeListener;
    private int lastWidth, lastHeight;

    public ReSizeRelativeLayout(Context context) {
        this(context, null);
    }

    public ReSizeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReSizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnResizeListener(SizeChangeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // The first pass compares against 0, so any height of 200 or more gives false. E.g. a
        // height going from 1800 to 1000 gives a delta of 800 and false, while a repeat pass with
        // an unchanged size gives true.
        int deltaHeight = Math.abs(height - lastHeight);
        if (resizeListener != null) {
            resizeListener.onReSize(deltaHeight < 200, width, height, lastWidth, lastHeight);
        }
        lastWidth = width;
        lastHeight = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
