package com.qualelio.vrpdlplayer.modules.main;

import android.text.Editable;
import android.text.TextWatcher;

/** The new password: "confirm" is enabled only for 6 to 20 characters. */
class NewPasswordTextWatcher implements TextWatcher {
    private final FindPwdActivity3 owner;

    NewPasswordTextWatcher(FindPwdActivity3 owner) {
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
        // Both bounds are inclusive: 6 and 20 characters enable it, 5 or 21 disable it. Spaces
        // count, since the text is not trimmed.
        owner.confirmBtn.setEnabled(s.length() >= 6 && s.length() <= 20);
    }
}
