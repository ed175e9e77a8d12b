package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the city picking screen: closes it. */
public class CityBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final CityActivity activity;

    public CityBackListener(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Closes only this picker without reporting any choice to the address screen.
        activity.finish();
    }
}
