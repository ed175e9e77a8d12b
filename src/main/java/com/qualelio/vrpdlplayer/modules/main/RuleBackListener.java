package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** The back arrow of the title bar: closes the screen. */
class RuleBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final Activity owner;

    RuleBackListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // Closes this screen at once; pages the web view has visited are not stepped back through.
        owner.finish();
    }
}
