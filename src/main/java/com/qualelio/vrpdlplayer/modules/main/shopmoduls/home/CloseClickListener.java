package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

/** A tap on the close icon of the spec popup: closes the popup and its mask. */
public class CloseClickListener implements View.OnClickListener {
    private final GoodsInfoActivity activity;

    public CloseClickListener(GoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.maskView.setVisibility(View.GONE);
        // The popup may not have been built yet; the mask is hidden either way.
        if (activity.specsPopup != null) activity.specsPopup.dismiss();
    }
}
