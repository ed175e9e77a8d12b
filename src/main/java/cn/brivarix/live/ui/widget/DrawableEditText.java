package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText whose right-hand compound drawable can be tapped: a tap released on it is reported to
 * the listener set with setDrawableRightListener instead of moving the cursor.
 */
public class DrawableEditText extends EditText {

    private OnDrawableClickListener drawableRightListener;

    public DrawableEditText(Context context) {
        super(context);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * null removes the tap handling.
     */
    public void setDrawableRightListener(OnDrawableClickListener listener) {
        this.drawableRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is tested. The press and any moves of the same gesture still reach
        // EditText unchanged.
        if (drawableRightListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of the left, top, right, bottom array is the right drawable.
            Drawable right = getCompoundDrawables()[2];
            if (right != null) {
                // The hit zone starts one drawable width left of the right padding and runs to the
                // view's edge, so the padding counts too. Example: width 300, padding 20, drawable
                // 40 gives a zone from 240 to 300.
                int start = getWidth() - getPaddingRight() - right.getBounds().width();
                if (event.getX() >= start && event.getX() <= getWidth()) {
                    drawableRightListener.onDrawableClick(this);
                    // Returning true consumes the release, so EditText never sees it as a tap on
                    // the text.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnDrawableClickListener {
        void onDrawableClick(View target);
    }
}
