package com.qualelio.vrpdlplayer.modules.main;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

/** Reply of home/coin/: data is {coin}, the balance shown on the account screen. */
class CoinCallback implements RequestCallback {
    private final MyAccountActivity owner;

    CoinCallback(MyAccountActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        try {
            HomeReply reply = HomeReply.parse(result);
            if (reply.ok) {
                // The server's string is shown as is, and a missing coin shows "0". On an error
                // reply the old text stays and the server's message is toasted.
                owner.coinCount.setText(reply.object().optString("coin", "0"));
            } else {
                ToastUtils2.showShortToast(owner, reply.msg);
            }
        } catch (Exception e) {
            ToastUtils2.showShortToast(owner, "余额加载失败");
        }
    }

    @Override
    public void onFailed(Exception exc) {
        ToastUtils2.showShortToast(owner, "请检查网络连接");
    }
}
