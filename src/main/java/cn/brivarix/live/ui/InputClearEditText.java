/*
 * EditText whose right-hand compound drawable acts as a clear button. A text watcher shows the
 * close icon only while the text is non-empty, and a click on that drawable empties the field.
 * setClearClickable switches the click handler between a stored clearing listener and null, so
 * callers can leave the icon showing but make it inert while input is locked.
 */
package cn.brivarix.live.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import cn.brivarix.live.R;
import cn.brivarix.live.ui.widget.DrawableEditText;
import cn.brivarix.live.util.StringUtils;

public class InputClearEditText extends DrawableEditText {
    public InputClearEditText(Context context) {
        this(context, null);
    }

    public InputClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    void initListeners() {
        // Both focus flags are set so the field can take keyboard focus from touch as well as from
        // navigation.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDrawableRightListener(new OnDrawableClickListener() {
            @Override
            public void onDrawableClick(View target) {
                InputClearEditText.this.setText("");
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText("") from the clear click, so emptying
                // the field also hides the icon.
                if(StringUtils.isNotEmpty(s.toString())){
                    setClearVisable(true);
                }else{
                    setClearVisable(false);
                }
            }
        });
    }


    public void setClearVisable(boolean visable) {
        if (visable) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.brivarix_icon_close_login, 0);
        } else {
            // Zero resource ids remove all four compound drawables.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Same clearing action as the one installed in initListeners, kept in a field so
     * setClearClickable can put it back after removing it.
     */
    private OnDrawableClickListener clearClickListener = new OnDrawableClickListener() {
        @Override
        public void onDrawableClick(View target) {
            InputClearEditText.this.setText("");
        }
    };

    public void setClearClickable(boolean clickable) {
        if (clickable) {
            setDrawableRightListener(clearClickListener);
        }else{
            setDrawableRightListener(null);
        }
    }
}
