package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** "Register" on the login screen: opens the registration screen. */
class RegisterClickListener implements View.OnClickListener {
    private final Activity owner;

    RegisterClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The login screen is not finished, so back from registration returns to it.
        owner.startActivity(new Intent(owner, RegisterActivity.class));
    }
}
