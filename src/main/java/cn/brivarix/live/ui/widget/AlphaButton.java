/*
 * A button that signals its state through its own opacity, with one alpha for normal, one while
 * pressed and one while disabled, all read from XML attributes. The constructor reads the three
 * values, then reapplies the enabled state so the starting alpha matches it. After that, the
 * setPressed and setEnabled overrides switch the alpha through ViewHelper, and onSetAlpha pushes
 * any applied alpha into the text colours and the background.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import cn.brivarix.live.R;
import cn.brivarix.live.util.Logger;

import com.nineoldandroids.view.ViewHelper;

/**
 * the button could alpha itself.
 */

public class AlphaButton extends Button{

    protected float alpha; // the normal alpha of the button
    protected float pressedAlpha; // the alpha when the button pressed
    protected float disabledAlpha; // the alpha when the button disabled.

    /**
     * Kept because readAttributes obtains the styled attributes through it, so it must be set
     * before that call.
     */
    protected Context context;

    public AlphaButton(Context context) {
        this(context, null);
    }

    public AlphaButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public AlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        readAttributes(attrs);

        setClickable(true);
        // Reapplies the current enabled state, so a button declared disabled starts at
        // disabledAlpha rather than the normal alpha.
        setEnabled(isEnabled());
    }

    void readAttributes(AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.brivarix_AlphaButton);
        // Pressed and disabled alphas default to the normal alpha, which itself defaults to fully
        // opaque.
        alpha = ta.getFloat(R.styleable.brivarix_AlphaButton_alpha, 1f);
        pressedAlpha = ta.getFloat(R.styleable.brivarix_AlphaButton_pressedAlpha, alpha);
        disabledAlpha = ta.getFloat(R.styleable.brivarix_AlphaButton_disAlpha,alpha);
        ta.recycle();

        // A negative value falls back to the normal alpha; for example pressedAlpha -1 with alpha
        // 0.8 becomes 0.8.
        if (pressedAlpha < 0){
            pressedAlpha = alpha;
        }
        if (disabledAlpha < 0){
            disabledAlpha = alpha;
        }

        ViewHelper.setAlpha(this, alpha);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        Logger.i("press state changed:" + pressed +"  mPressedAlpha:"+pressedAlpha);
        if (pressed) {
            ViewHelper.setAlpha(this, pressedAlpha);
        } else {
            ViewHelper.setAlpha(this, alpha);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            ViewHelper.setAlpha(this, alpha);
        } else {
            ViewHelper.setAlpha(this, disabledAlpha);
        }
    }

    /**
     * Applies the alpha value, from 0 to 255, to the text, hint and link colours and to the
     * background; returning true tells the framework the view draws with this alpha itself.
     */
    @Override
    protected boolean onSetAlpha(int alpha) {
        if (getTextColors() != null) {
            setTextColor(getTextColors().withAlpha(alpha));
        }
        if (getHintTextColors() != null) {
            setHintTextColor(getHintTextColors().withAlpha(alpha));
        }
        if (getLinkTextColors() != null) {
            setLinkTextColor(getLinkTextColors().withAlpha(alpha));
        }

        Drawable background = getBackground();
        if (background != null) {
            background.setAlpha(alpha);
            setBackgroundDrawable(background);
        }
        return true;
    }
}
