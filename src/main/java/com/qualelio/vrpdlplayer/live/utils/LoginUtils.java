/*
 * Answers the live library's requests for a login page. Construction registers the instance with
 * LiveLogin. On each request, the app's UserSession decides what happens: either the app's
 * LoginActivity opens, or the live service is logged into with the stored uid as the open id.
 */
package com.qualelio.vrpdlplayer.live.utils;

import android.content.Context;
import android.content.Intent;

import cn.brivarix.live.api.LiveLogin;
import cn.brivarix.live.api.LoginCallback;
import cn.brivarix.live.api.BrivaRixUser;
import cn.brivarix.live.api.OnLoginListener;

import com.qualelio.vrpdlplayer.modules.main.LoginActivity;
import com.qualelio.vrpdlplayer.modules.main.UserSession;

public class LoginUtils implements OnLoginListener{

    public LoginUtils() {
        LiveLogin.setLoginListener(this);
    }

    @Override
    public void loginPageClose(Context context) {

    }

    @Override
    public void loginPage(final Context context) {
        final UserSession userInfo = UserSession.getInstance();
        // Not logged in to the app yet, so the live login is not attempted here.
        if (!userInfo.getLoginState()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            // Logged in, so the session uid is used as the open id. Only the success callback
            // saves it through BrivaRixUser.
            LiveLogin.loginOpenId(context,
                    userInfo.getUid(),
                    new LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            BrivaRixUser.saveOpenId(userInfo.getUid());
                        }

                        // The retry uses the overload without a callback, so its result is not
                        // observed and saveOpenId is not called on that path.
                        @Override
                        public void onLoginFailed(int errorCode, String failedMsg) {
                            // 失败后重新通过 openid 登录
                            LiveLogin.loginOpenId(context, userInfo.getUid());
                        }
                    });
        }
    }

    @Override
    public void loginPageNewTask(Context context) {

    }

    @Override
    public void closeLoginPage() {

    }
}
