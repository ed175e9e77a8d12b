/*
 * Edit text that infers soft keyboard visibility from its own position. When a layout moves it up,
 * the listener hears onKeyBoardShow; when a layout moves it down, it hears onKeyBoardHide.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * description : 键盘弹出编辑框<br>
 */
public class PopEditText extends EditText {

    private OnSoftKeyBoardListener listener;
    private int lastBottom = -1;

    public PopEditText(Context context) {
        this(context, null);
    }

    public PopEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PopEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed && listener != null){
            // lastBottom holds the previous top, not a bottom. For a non-negative top, the first
            // change only records the position, since no hide is reported while lastBottom is -1.
            // Nothing is tracked while no listener is set.
            if(top < lastBottom){
                listener.onKeyBoardShow();
            }else if(top > lastBottom && lastBottom != -1){
                listener.onKeyBoardHide();
            }
            lastBottom = top;
        }
    }

    public void setOnSoftKeyBoardListener(OnSoftKeyBoardListener listener){
        this.listener = listener;
    }

    public interface OnSoftKeyBoardListener {
        void onKeyBoardShow();
        void onKeyBoardHide();
    }

}
