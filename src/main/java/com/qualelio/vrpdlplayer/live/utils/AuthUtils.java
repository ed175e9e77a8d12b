/*
 * Registers itself with LiveAuth as the auth listener when constructed; each auth callback only
 * shows a short "onAuth" toast and ignores the activity and data.
 */
package com.qualelio.vrpdlplayer.live.utils;

import android.app.Activity;

import cn.brivarix.live.api.LiveAuth;
import cn.brivarix.live.api.OnAuthListener;
import cn.brivarix.live.util.ToastUtils;

public class AuthUtils implements OnAuthListener{

    public AuthUtils() {
        LiveAuth.setOnAuthListener(this);
    }

    @Override
    public void onAuth(Activity activity, String data) {
        ToastUtils.showShort("onAuth");
    }
}
