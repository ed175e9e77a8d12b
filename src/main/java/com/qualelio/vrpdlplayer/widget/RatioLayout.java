package com.qualelio.vrpdlplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame whose height follows its width (height = width * 9 / 16), so a banner inside keeps its
 * shape on every screen width. A height given as an exact size in the layout is kept.
 */
public class RatioLayout extends FrameLayout {
    private static final float RATIO = 9f / 16f;

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only an exact width can drive the height. An exact height from the layout wins, and any
        // other width mode measures as a plain frame.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height is rounded to the nearest pixel: width 1080 gives 607.5, plus 0.5 gives
            // 608.
            int height = (int) (width * RATIO + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
