package com.qualelio.vrpdlplayer.modules.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.qualelio.vrpdlplayer.utils.ToastUtils2;

/** "Next" of the find-password screen: hands the phone and the entered code to the new-password step. */
class FindPwdNextClickListener implements View.OnClickListener {
    private final FindPwdActivity2 owner;

    FindPwdNextClickListener(FindPwdActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // On this screen the field named phoneEdit holds the code. The phone itself comes from
        // this screen's intent.
        String code = owner.phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.showShortToast(owner, "请输入验证码");
            return;
        }
        Intent intent = new Intent(owner, FindPwdActivity3.class);
        intent.putExtra("phone", owner.getIntent().getStringExtra("phone"));
        intent.putExtra("code", code);
        owner.startActivity(intent);
        // This step is closed, so back from the new-password step does not return to it.
        owner.finish();
    }
}
