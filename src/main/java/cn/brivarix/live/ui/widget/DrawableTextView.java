package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose right-hand compound drawable can be tapped: a tap released on it is reported to
 * the listener set with setDrawableRightListener instead of as a tap on the text.
 */
public class DrawableTextView extends TextView {

    /**
     * This reuses the listener interface of DrawableEditText; the target passed back is this view.
     */
    private DrawableEditText.OnDrawableClickListener drawableRightListener;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * null removes the tap handling.
     */
    public void setDrawableRightListener(DrawableEditText.OnDrawableClickListener listener) {
        this.drawableRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is tested. The press and any moves still reach TextView as usual.
        if (drawableRightListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable right = getCompoundDrawables()[2];
            if (right != null) {
                // The zone covers the right padding as well as the drawable. Example: width 200,
                // padding 10, drawable 30 makes x from 160 to 200 count.
                int start = getWidth() - getPaddingRight() - right.getBounds().width();
                if (event.getX() >= start && event.getX() <= getWidth()) {
                    drawableRightListener.onDrawableClick(this);
                    // The release is consumed here, so TextView does not also treat it as a click.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
