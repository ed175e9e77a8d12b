package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The invite row of the share screen: opens the invite rules. */
class InviteClickListener implements View.OnClickListener {
    private final Activity owner;

    InviteClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Opens the rules screen on every tap; nothing is passed to it.
        owner.startActivity(new Intent(owner, RuleActivity.class));
    }
}
