package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.view.View;

import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

import org.json.JSONObject;

import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks for a new reset code for the phone the find-password screen was opened for
 * (/api/captcha/reset_pwd) and, once sent, runs the resend countdown again.
 */
class GetCodeClickListener implements View.OnClickListener {
    private final FindPwdActivity2 owner;

    GetCodeClickListener(FindPwdActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Disabled before sending so repeated taps cannot ask for several codes. It is enabled
        // again only on failure; on success the countdown takes over.
        owner.getCodeBtn.setEnabled(false);
        requestCode(owner, owner.getIntent().getStringExtra("phone"), new Runnable() {
            @Override
            public void run() {
                owner.startCountdown();
            }
        }, new Runnable() {
            @Override
            public void run() {
                owner.getCodeBtn.setEnabled(true);
            }
        });
    }

    /** Sends a reset code to phone; onSent runs on ret 0, onError (may be null) otherwise. */
    static void requestCode(final Activity activity, String phone, final Runnable onSent, final Runnable onError) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("phone", phone);
        OkHttpHelper.getinstance().post(activity, "http://api.app-server.example/api/captcha/reset_pwd", params, new HttpCallback() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                failed("请检查您的网络链接");
            }

            @Override
            public void onSuccess(Response response, Object obj) {
                try {
                    JSONObject json = new JSONObject((String) obj);
                    // ret 0 is the only success. Any other value shows res_info as the reason and
                    // runs onError.
                    if (json.optInt("ret") == 0) {
                        ToastUtils2.showShortToast(activity, "验证码已发送");
                        // onSent must not be null. An exception it throws is caught below and
                        // treated as a failed send.
                        onSent.run();
                    } else {
                        failed(json.optString("res_info"));
                    }
                } catch (Exception e) {
                    // A body that is not JSON ends here too.
                    failed("验证码发送失败");
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                failed("请检查您的网络链接");
            }

            // Every failure path goes through here, so onError runs exactly once however the
            // request failed.
            private void failed(String msg) {
                ToastUtils2.showShortToast(activity, msg);
                if (onError != null) {
                    onError.run();
                }
            }
        });
    }
}
