// Stand-in for the old Sina Weibo SDK (3.x API, not served by any registry): single sign-on. There is no
// Weibo app on this host and Weibo's web authorization page can't be reached, so authorize()
// reports an exception to the listener on the main thread, as the SDK's web fallback does when
// the page fails to load. No Weibo screen is started, so authorizeCallBack has nothing to deliver.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException(
                        "Weibo is not installed and the Weibo authorization page can't be reached"));
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
