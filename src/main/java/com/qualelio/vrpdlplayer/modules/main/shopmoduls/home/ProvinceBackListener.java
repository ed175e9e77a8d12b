package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the province picking screen: closes it. */
public class ProvinceBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final ProvinceActivity activity;

    public ProvinceBackListener(ProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Closes only this screen; the screen below comes back from the back stack.
        activity.finish();
    }
}
