package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

/** A tap on the transparent area around the spec popup: closes the popup and its mask. */
public class PopupCloseListener implements View.OnClickListener {
    private final GoodsInfoActivity activity;

    public PopupCloseListener(GoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The mask hides even when no popup exists; the null check keeps such a tap from failing.
        activity.maskView.setVisibility(View.GONE);
        if (activity.specsPopup != null) activity.specsPopup.dismiss();
    }
}
