// Stand-in for the QQ Connect SDK (not served by any registry): the entry point. There is
// no QQ app on this host and QQ's web login/share pages can't be reached, so login and share
// report an error to the listener on the main thread, as the SDK does when QQ is absent and its
// web fallback fails. No QQ screen is ever started, so there is no result to deliver back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** The SDK's code for a network failure. */
    public static final int ERROR_IO = -2;
    /** The SDK's code for a failure it can't name, used when QQ is missing. */
    public static final int ERROR_UNKNOWN = -6;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.setAccessToken(accessToken, expiresInSeconds);
    }

    public QQToken getQQToken() {
        return token;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        postError(listener, new UiError(ERROR_IO, "QQ is not installed and the QQ login page can't be reached", null));
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        postError(listener, new UiError(ERROR_UNKNOWN, "QQ is not installed", null));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    static void postError(final IUiListener listener, final UiError error) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
