package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;

import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.utils.InputMethodUtils;
import com.qualelio.vrpdlplayer.utils.Md5Utils;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

import org.json.JSONObject;

import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Confirms the new password: a 6-20 character password without spaces or special characters is
 * sent with the phone and the code of the previous step to /api/auth/reset_pwd (as md5);
 * ret 0 closes the screen.
 */
class FindPwdConfirmClickListener implements View.OnClickListener {
    private final FindPwdActivity3 owner;

    FindPwdConfirmClickListener(FindPwdActivity3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String password = owner.passwordEdit.getText().toString();
        // Length is checked on the raw, untrimmed text, so spaces count towards the 6-20 limit.
        if (password.length() < 6 || password.length() > 20) {
            ToastUtils2.showShortToast(owner, "新密码长度应为6-20位");
            return;
        }
        if (!InputMethodUtils.checkPWDValid(password)) {
            // When the validity check fails, a password containing a space gets the space message;
            // any other gets the special-character message.
            ToastUtils2.showShortToast(owner, password.contains(" ") ? "密码中不能包含空格" : "密码中不能包含特殊字符");
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The phone comes from the intent extra the previous step sets; the code is taken from
        // owner.code.
        params.put("phone", owner.getIntent().getStringExtra("phone"));
        params.put("captcha", owner.code);
        // Only the md5 of the new password is sent, the same form the login uses.
        params.put("new_pwd", Md5Utils.md5(password));
        OkHttpHelper.getinstance().post(owner, "https://api.app-server.example/api/auth/reset_pwd", params, new HttpCallback() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils2.showShortToast(owner, "修改密码失败");
            }

            @Override
            public void onSuccess(Response response, Object obj) {
                try {
                    JSONObject json = new JSONObject((String) obj);
                    // ret 0 means the password was reset. Otherwise res_info carries the server's
                    // reason, and a body that is not JSON lands in the catch.
                    if (json.optInt("ret") == 0) {
                        ToastUtils2.showShortToast(owner, "修改密码成功");
                        owner.finish();
                    } else {
                        ToastUtils2.showShortToast(owner, json.optString("res_info"));
                    }
                } catch (Exception e) {
                    ToastUtils2.showShortToast(owner, "修改密码失败");
                }
            }

            // Network failures and error replies show the same message, and the screen stays open
            // for another try.
            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtils2.showShortToast(owner, "修改密码失败");
            }
        });
    }
}
