package com.qualelio.vrpdlplayer.modules.main;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.bean.FollowUser;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reply of home/Uc/follow_list: data is [{follow_id, nickname, avatar}], the users followed. */
class FollowListCallback implements RequestCallback {
    private final MyFollowActivity owner;

    FollowListCallback(MyFollowActivity owner) {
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
            JSONArray users = reply.array();
            // Cleared only after a good reply, so a refused or failed reload keeps the current
            // rows. The same list object is refilled and the adapter notified.
            owner.followUsers.clear();
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                // optString gives "" for a missing field, so an entry without follow_id still gets
                // a row.
                owner.followUsers.add(new FollowUser(u.optString("follow_id"), u.optString("nickname"), u.optString("avatar")));
            }
            owner.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A body that is not JSON, or data that is not made of objects, ends here.
            ToastUtils2.showShortToast(owner, "关注列表加载失败");
        }
    }

    @Override
    public void onFailed(Exception exc) {
        ToastUtils2.showShortToast(owner, "请检查网络连接");
    }
}
