// Stand-in for the QQ Connect SDK (not served by any registry): reads the signed-in user's
// profile from QQ's servers, which can't be reached here, so it reports a network error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final UiError error = token.isSessionValid()
                ? new UiError(Tencent.ERROR_IO, "the QQ user info service can't be reached", null)
                : new UiError(Tencent.ERROR_UNKNOWN, "no valid QQ session", null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
