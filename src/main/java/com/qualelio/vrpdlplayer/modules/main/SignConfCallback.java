package com.qualelio.vrpdlplayer.modules.main;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.bean.SignInfo;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of home/task/sign_conf: data is the configured sign-in days, [{keep_day}]. They are shown
 * as days not signed yet.
 */
class SignConfCallback implements RequestCallback {
    private final DaySignActivity owner;

    SignConfCallback(DaySignActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        try {
            HomeReply reply = HomeReply.parse(result);
            if (!reply.ok) {
                ToastUtils2.showShortToast(owner, reply.msg);
                return;
            }
            JSONArray days = reply.array();
            List<SignInfo> list = new ArrayList<SignInfo>();
            for (int i = 0; i < days.length(); i++) {
                // Status 0 marks every configured day as not signed, so the list reads like a
                // sign_info reply before any sign-in.
                list.add(new SignInfo(days.getJSONObject(i).optString("keep_day"), 0));
            }
            // This uses SignInfoCallback's rendering, so both replies fill the list and signInfos
            // the same way.
            SignInfoCallback.show(owner, list);
        } catch (Exception e) {
            ToastUtils2.showShortToast(owner, "签到配置加载失败");
        }
    }

    @Override
    public void onFailed(Exception exc) {
        ToastUtils2.showShortToast(owner, "请检查网络连接");
    }
}
