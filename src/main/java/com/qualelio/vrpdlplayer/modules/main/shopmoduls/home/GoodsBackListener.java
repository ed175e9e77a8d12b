package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the goods detail screen: closes it. */
public class GoodsBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final GoodsInfoActivity activity;

    public GoodsBackListener(GoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Closes the detail screen straight away, even while the spec popup is open.
        activity.finish();
    }
}
