package com.qualelio.vrpdlplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab or action button of a bottom bar. Its look (icon and text colour) follows the view's
 * selected state, which selectButton and unSelectButton set; the screen decides which button is
 * the selected one.
 */
public class MyRadioButton extends TextView {

    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this view's selected state changes. The other buttons of the bar are not touched, so
     * the caller unselects them.
     */
    public void selectButton() {
        setSelected(true);
    }

    public void unSelectButton() {
        setSelected(false);
    }
}
