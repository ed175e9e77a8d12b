package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

/** The "choose spec" row: the spec popup for buying now, once the specs are loaded. */
public class SpecsLayoutClickListener implements View.OnClickListener {
    private final GoodsInfoActivity activity;

    public SpecsLayoutClickListener(GoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Before the specs arrive, a tap only asks for them again and opens nothing; a further tap
        // is needed.
        if (activity.goods == null) {
            activity.requestSpecs();
            return;
        }
        activity.buyNow = true;
        activity.maskView.setVisibility(View.VISIBLE);
        activity.showSpecsPopup("确定");
    }
}
