package com.qualelio.vrpdlplayer.modules.main;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/** The code field of the find-password screen: "next" is enabled only while a code is entered. */
class PhoneTextWatcher implements TextWatcher {
    private final FindPwdActivity2 owner;

    PhoneTextWatcher(FindPwdActivity2 owner) {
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
        // The text is trimmed, so a field of only spaces keeps "next" disabled. Any other
        // character enables it, with no length check.
        owner.nextBtn.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
