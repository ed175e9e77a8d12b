package com.qualelio.vrpdlplayer.modules.main;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

/** Reply of home/uc/follow_user (action=cancel): on code 200 the row at position leaves the list. */
class CancelFollowCallback implements RequestCallback {
    private final MyFollowActivity owner;
    private final int position;

    CancelFollowCallback(MyFollowActivity owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onSuccess(String result) {
        try {
            HomeReply reply = HomeReply.parse(result);
            if (reply.ok) {
                // The position was taken when the request was sent. The bounds check skips the
                // removal if the list has since become shorter.
                if (position >= 0 && position < owner.followUsers.size()) {
                    owner.followUsers.remove(position);
                    owner.adapter.notifyDataSetChanged();
                }
                // This toast shows even when no row was removed.
                ToastUtils2.showShortToast(owner, "已取消关注");
            } else {
                ToastUtils2.showShortToast(owner, reply.msg);
            }
        } catch (Exception e) {
            ToastUtils2.showShortToast(owner, "取消关注失败");
        }
    }

    @Override
    public void onFailed(Exception exc) {
        ToastUtils2.showShortToast(owner, "请检查网络连接");
    }
}
