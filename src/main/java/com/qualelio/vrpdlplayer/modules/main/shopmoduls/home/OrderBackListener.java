package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the order detail screen: closes it. */
public class OrderBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final OrderInfoActivoty activity;

    public OrderBackListener(OrderInfoActivoty activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Closes only this screen; whatever started it comes back from the back stack.
        activity.finish();
    }
}
