package com.qualelio.vrpdlplayer.modules.main;

import android.content.Intent;
import android.view.View;

import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

/**
 * "Forgot password" on the login screen: sends a reset code to the phone typed and, once sent,
 * opens the step where the code is entered (which starts with the resend countdown running).
 */
class ForgetClickListener implements View.OnClickListener {
    private final LoadActivity owner;

    ForgetClickListener(LoadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final String phone = owner.phoneEdit.getText().toString().trim();
        // A code is requested only for a number that passes the phone check; otherwise focus goes
        // back to the field.
        if (!DensityUtils.isMobileNO(phone)) {
            ToastUtils2.showShortToast(owner, "请先输入正确的手机号");
            owner.phoneEdit.requestFocus();
            return;
        }
        // No error action is passed, so on failure only the toast shows and the login screen
        // stays. On success it stays too, under the new step.
        GetCodeClickListener.requestCode(owner, phone, new Runnable() {
            @Override
            public void run() {
                owner.startActivity(new Intent(owner, FindPwdActivity2.class).putExtra("phone", phone));
            }
        }, null);
    }
}
