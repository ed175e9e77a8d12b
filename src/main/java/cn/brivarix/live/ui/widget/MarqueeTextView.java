/*
 * Single-line text view that scrolls its text leftward in a loop with a linear Scroller.
 * startScroll begins a pass, pauseScroll saves the current x, and resumeScroll continues from
 * there. computeScroll starts the next pass whenever one finishes. The view stays invisible until
 * the first pass begins.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    private Scroller scroller;
    private int scrollStartX = 0;
    private boolean paused = true;
    private boolean fromStart = true;

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine();
        setEllipsize(null);
        setVisibility(INVISIBLE);
    }

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    public void startScroll() {
        // The first pass starts with the text at the left edge; every later pass starts one view
        // width further right, so the text enters from the right side.
        if (fromStart) {
            scrollStartX = 0;
        } else {
            scrollStartX = getWidth() * -1;
        }
        // paused has to be true here, because resumeScroll returns at once unless it is.
        paused = true;
        resumeScroll();
    }

    public void resumeScroll() {
        if (!paused) {
            return;
        }
        setHorizontallyScrolling(true);
        scroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(scroller);
        int scrollY = 0;
        // Every pass ends at scroll x equal to the text width. E.g. with text 300 px wide in a 200
        // px view, the first pass moves 300 px in 1500 ms, and later passes from -200 move 500 px
        // in 2500 ms, 5 ms per pixel.
        int scrollX = getScrollLength() - (getWidth() + scrollStartX);
        setVisibility(VISIBLE);
        scroller.startScroll(scrollStartX, scrollY, scrollX, 0, scrollX * 5);
        paused = false;
        fromStart = false;
    }

    private int getScrollLength() {
        TextPaint p = getPaint();
        Rect rect = new Rect();
        CharSequence charSequence = getText();
        String text = charSequence.toString();
        p.getTextBounds(text, 0, text.length(), rect);
        final int scrollLength = rect.width() + getWidth();
        return scrollLength;
    }

    public void pauseScroll() {
        if (null == scroller) return;

        if (paused) return;
        paused = true;
        scrollStartX = scroller.getCurrX();
        scroller.abortAnimation();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null) {
            return;
        }
        if (scroller.isFinished() && (!paused)) {
            startScroll();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void setScrollText(CharSequence text) {
        setText(text);
        // A running pass is stopped and the next one is forced to start from the left edge; that
        // restart comes 500 ms later.
        if (!isPaused()) {
            pauseScroll();
            fromStart = true;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startScroll();
                computeScroll();
            }
        }, 500);
    }
}
