package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The daily task's sign-in row: opens the daily sign-in screen. */
class TaskLayoutClickListener implements View.OnClickListener {
    private final Activity owner;

    TaskLayoutClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tasks screen is not finished, so leaving the sign-in screen returns to it.
        owner.startActivity(new Intent(owner, DaySignActivity.class));
    }
}
