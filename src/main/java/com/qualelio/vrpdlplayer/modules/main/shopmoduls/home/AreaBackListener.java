package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the district picking screen: closes it. */
public class AreaBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final AreasActivity activity;

    public AreaBackListener(AreasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Closes only the district picker; the city picker under it stays open for another choice.
        activity.finish();
    }
}
