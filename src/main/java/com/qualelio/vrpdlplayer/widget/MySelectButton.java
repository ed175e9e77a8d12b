package com.qualelio.vrpdlplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Button of a filter bar (city, round, business ...). setPosition places its text at the start,
 * centre or end of the cell; its look follows the selected state that select / deselect set
 * while its filter list is open.
 */
public class MySelectButton extends TextView {

    public MySelectButton(Context context) {
        super(context);
    }

    public MySelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySelectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Vertical centring is always added, so callers pass only the horizontal part. A vertical
     * gravity passed in is OR-ed with CENTER_VERTICAL.
     */
    public void setPosition(int gravity) {
        setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    /**
     * This sets the selected state only; the caller tracks which filter list is open.
     */
    public void select() {
        setSelected(true);
    }

    public void deselect() {
        setSelected(false);
    }
}
