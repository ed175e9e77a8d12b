package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The balance row: opens the recharge centre. */
class CoinLayoutClickListener implements View.OnClickListener {
    private final Activity owner;

    CoinLayoutClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each tap starts a new recharge screen on top of the owner, with no extras.
        owner.startActivity(new Intent(owner, DuolaCoinActivity.class));
    }
}
