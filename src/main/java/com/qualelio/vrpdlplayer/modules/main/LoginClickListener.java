package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;

import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.Md5Utils;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Phone login of the older screens (/api/auth/login, password as md5). On ret 0 the session is
 * filled as the login screen does, and the user id and login flag that the older screens read are
 * stored; then the screen closes.
 */
class LoginClickListener implements View.OnClickListener {
    private final LoadActivity owner;

    LoginClickListener(LoadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String phone = owner.phoneEdit.getText().toString().trim();
        // Only the phone format is checked here; the password is sent as typed, untrimmed.
        if (!DensityUtils.isMobileNO(phone)) {
            ToastUtils2.showShortToast(owner, "手机号非法");
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The phone is sent as the username.
        params.put("username", phone);
        params.put("password", Md5Utils.md5(owner.passwordEdit.getText().toString()));
        OkHttpHelper.getinstance().post(owner, "https://api.app-server.example/api/auth/login", params, new HttpCallback() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils2.showShortToast(owner, "登录失败");
            }

            @Override
            public void onSuccess(Response response, Object obj) {
                try {
                    JSONObject json = new JSONObject((String) obj);
                    // Any ret other than 0 shows the server's res_info and leaves the screen open.
                    if (json.optInt("ret") != 0) {
                        ToastUtils2.showShortToast(owner, json.optString("res_info"));
                        return;
                    }
                    // getString and getLong throw when a field is missing, so such a reply ends in
                    // the catch. By then the session may already hold the fields set before it.
                    JSONObject data = json.getJSONObject("data");
                    UserSession session = UserSession.getInstance();
                    session.setName(data.getString("nickname"));
                    session.setUid(data.getString("uid"));
                    session.setAccessToken(data.getString("access_token"));
                    session.setRefreshToken(data.getString("refresh_token"));
                    session.setCoins(data.getLong("coin"));
                    session.setAvatar(data.getString("avatar"));
                    session.setLoginType("phone");
                    // Copied into prefs for the older screens, which read the user id, nickname,
                    // avatar and login flag from there.
                    ConfigPrefs.putString(owner, PrefKeys.KEY_USER_ID, session.getUid());
                    ConfigPrefs.putString(owner, PrefKeys.KEY_NICK_NAME, session.getName());
                    ConfigPrefs.putString(owner, PrefKeys.KEY_AVATAR, session.getAvatar());
                    ConfigPrefs.putBoolean(owner, PrefKeys.IS_LOGGED_IN, true);
                    // The user is stored and the event posted only once every session field is
                    // set. The event tells open lists to reload with this user's state.
                    UserDao.getInstance(owner).addUser(session);
                    EventBus.getDefault().post(new LoginSuccessEvent());
                    ToastUtils2.showShortToast(owner, "登录成功");
                    // The screen closes last, after the session, prefs and event are done.
                    owner.finish();
                } catch (Exception e) {
                    ToastUtils2.showShortToast(owner, "登录失败");
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtils2.showShortToast(owner, "登录失败");
            }
        });
    }
}
