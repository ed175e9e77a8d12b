package com.qualelio.vrpdlplayer.modules.main;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/** The feedback text: the submit button is enabled only while some text is entered. */
class FeedBackTextWatcher implements TextWatcher {
    private final FeedBackActivity owner;

    FeedBackTextWatcher(FeedBackActivity owner) {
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
        // Trimmed, so text of only spaces keeps the button disabled, matching the emptiness check
        // made again when submit is tapped.
        owner.submitBtn.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
