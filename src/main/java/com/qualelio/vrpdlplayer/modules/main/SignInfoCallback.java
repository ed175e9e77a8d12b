package com.qualelio.vrpdlplayer.modules.main;

import android.widget.ArrayAdapter;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.bean.SignInfo;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of home/task/sign_info: data is the list of sign-in days, [{keep_day, status}] with
 * status 1 for a day already signed. The days fill the screen's list; before the first sign-in
 * there are none, and the configured days are shown instead (home/task/sign_conf).
 */
class SignInfoCallback implements RequestCallback {
    private final DaySignActivity owner;

    SignInfoCallback(DaySignActivity owner) {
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
            // An empty list is not an error. It leads to a second request, and that reply fills
            // the list instead.
            if (days.length() == 0) {
                owner.requestSignConf(); // never signed in yet: the days to come, none signed
                return;
            }
            List<SignInfo> list = new ArrayList<SignInfo>();
            for (int i = 0; i < days.length(); i++) {
                JSONObject day = days.getJSONObject(i);
                // A missing keep_day gives an empty string and a missing status gives 0, shown as
                // not signed.
                list.add(new SignInfo(day.optString("keep_day"), day.optInt("status")));
            }
            show(owner, list);
        } catch (Exception e) {
            ToastUtils2.showShortToast(owner, "签到信息加载失败");
        }
    }

    @Override
    public void onFailed(Exception exc) {
        ToastUtils2.showShortToast(owner, "请检查网络连接");
    }

    /**
     * Replaces signInfos and the adapter outright, for both reply kinds. For example, keep_day "3"
     * with status 1 gives the row "第3天  已签到".
     */
    static void show(DaySignActivity owner, List<SignInfo> list) {
        owner.signInfos = list;
        List<String> rows = new ArrayList<String>();
        for (SignInfo info : list) {
            rows.add("第" + info.getKeep_day() + "天  " + (info.getStatus() == 1 ? "已签到" : "未签到"));
        }
        owner.listView.setAdapter(new ArrayAdapter<String>(owner, android.R.layout.simple_list_item_1, rows));
    }
}
