/*
 * Shows the right-hand compound drawable of an edit text only while the field holds text, and
 * clears the text when that drawable is clicked. The constructor works in two steps. First it
 * reads the icon size and registers the click and text listeners. Then it captures the drawables
 * from the layout, sizes them and hides the right one. From then on the text watcher swaps the
 * right drawable in and out using that captured array.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import cn.brivarix.live.R;

public class SearchEditText extends DrawableEditText {
    private int            iconWidth;
    private int            iconHeight;
    private Context        context;
    private Drawable[]     compoundDrawables;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupDrawables();
        applyDrawables();
    }

    void setupDrawables() {
        // Width and height come from the same dimension resource, so every compound icon is drawn
        // as a square.
        iconWidth = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_36_w750);
        iconHeight = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_36_w750);

        setDrawableRightListener(new DrawableEditText.OnDrawableClickListener() {
            @Override
            public void onDrawableClick(View searchEditText) {
                // Clearing the text fires afterTextChanged with an empty Editable, which removes
                // the right drawable again.
                SearchEditText.this.setText("");
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {   }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {    }

            @Override
            public void afterTextChanged(Editable s) {
                // Index 2 is the right drawable in the left, top, right, bottom order of
                // getCompoundDrawables. It is restored from the array kept by applyDrawables.
                if (s.length() > 0) {
                    setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
                } else {
                    setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3]);
                }
            }
        });
    }

    private void setDrawableBounds(Drawable drawable, int width, int height) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
    }

    private void applyDrawables() {
        // The array is kept in a field so the watcher can put the right drawable back after it has
        // been removed from the view.
        compoundDrawables = getCompoundDrawables();

        for (int i = 0; i < compoundDrawables.length; i++) {
            if (compoundDrawables[i] != null) {
                setDrawableBounds(compoundDrawables[i], iconWidth, iconHeight);
            }
        }

        // setCompoundDrawables uses the bounds set above rather than intrinsic sizes. The right
        // drawable stays hidden until the watcher sees non-empty text.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3]);
    }
}
