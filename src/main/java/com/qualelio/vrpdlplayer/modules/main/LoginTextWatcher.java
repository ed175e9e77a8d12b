package com.qualelio.vrpdlplayer.modules.main;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/** The phone field of the login screen: "login" is enabled only while a number is entered. */
class LoginTextWatcher implements TextWatcher {
    private final LoadActivity owner;

    LoginTextWatcher(LoadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only emptiness is checked here; the phone format is checked when login is tapped. Text
        // of only spaces keeps the button off.
        owner.loginBtn.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
