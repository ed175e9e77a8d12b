package com.qualelio.vrpdlplayer.modules.main;

import android.text.TextUtils;
import android.view.View;

import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.net.ApiClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

import java.util.HashMap;

/**
 * Sends the feedback text and the contact to home/vr/feedback ({@link ApiClient#FEEDBACK_URL});
 * code 200 thanks the user and closes the screen.
 */
class FeedBackSubmitClickListener implements View.OnClickListener {
    private final FeedBackActivity owner;

    FeedBackSubmitClickListener(FeedBackActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so text of only spaces counts as empty and is never sent.
        String content = owner.contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.showShortToast(owner, "请输入反馈内容");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("_tk", "xxx");
        // Without a stored user id, the default "0" is sent as uid.
        params.put("uid", PrefsUtil.getString(owner, PrefKeys.KEY_USER_ID, "0"));
        params.put("_vs", DeviceUtil.getVersionName(owner));
        params.put("_os", "android");
        params.put("appName", "SampleClient");
        params.put("content", content);
        // The contact is optional: an empty one is still sent.
        params.put("contact", owner.contactEdit.getText().toString().trim());
        // Disabled until the reply or the failure comes back, so a second tap cannot send the same
        // feedback twice; both callbacks enable it again.
        owner.submitBtn.setEnabled(false);
        HttpClient.request(HttpClient.REQUEST_METHOD, ApiClient.FEEDBACK_URL, params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                owner.submitBtn.setEnabled(true);
                try {
                    HomeReply reply = HomeReply.parse(result);
                    // Only code 200 counts as sent, and only then does the screen close. Any other
                    // code keeps the text so the user can try again.
                    if (reply.ok) {
                        ToastUtils2.showShortToast(owner, "感谢您的反馈");
                        owner.finish();
                    } else {
                        ToastUtils2.showShortToast(owner, reply.msg);
                    }
                } catch (Exception e) {
                    ToastUtils2.showShortToast(owner, "提交失败");
                }
            }

            @Override
            public void onFailed(Exception exc) {
                owner.submitBtn.setEnabled(true);
                ToastUtils2.showShortToast(owner, "请检查网络连接");
            }
        });
    }
}
