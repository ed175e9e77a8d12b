package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The coins earned by the daily tasks: opens the account balance screen. */
class TaskCountClickListener implements View.OnClickListener {
    private final Activity owner;

    TaskCountClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tasks screen is not finished and stays below the balance screen.
        owner.startActivity(new Intent(owner, MyAccountActivity.class));
    }
}
