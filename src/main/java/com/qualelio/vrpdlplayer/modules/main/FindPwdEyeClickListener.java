package com.qualelio.vrpdlplayer.modules.main;

import android.text.InputType;
import android.view.View;

import com.qualelio.vrpdlplayer.R;

/** The eye icon of the new-password field: shows or hides the password typed. */
class FindPwdEyeClickListener implements View.OnClickListener {
    private final FindPwdActivity3 owner;

    FindPwdEyeClickListener(FindPwdActivity3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each tap flips the state, so the icon and input type always follow passwordVisible.
        owner.passwordVisible = !owner.passwordVisible;
        if (owner.passwordVisible) {
            owner.eyeIcon.setImageResource(R.mipmap.pwd_show_icon);
            // Both flags are needed: a variation only takes effect together with the text class.
            owner.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            owner.eyeIcon.setImageResource(R.mipmap.pwd_hide_icon);
            owner.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Keeps the cursor at the end of the text after the input type changes.
        owner.passwordEdit.setSelection(owner.passwordEdit.getText().length());
    }
}
