/*
 * A settings screen with these controls: a Wi-Fi preference toggle, cache size display and
 * clearing, the app version, server-side logout and an update prompt. onCreate reads the stored
 * UseWifi flag before initViews, so the switch icon matches it from the start; setListeners then
 * wires the clicks. initViews and setListeners share the views, useWifi and the captured
 * accessToken. Logout tears down local login state and closes the screen only when the server
 * replies ret 0. The version check contacts no server; it relies on versionName and shuoming
 * values already held in ConfigPrefs.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivarix.live.api.LiveLogin;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.LogoutEvent;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.service.UpdateService;
import com.qualelio.vrpdlplayer.utils.AppUtils3;
import com.qualelio.vrpdlplayer.utils.CacheUtils;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;
import com.qualelio.vrpdlplayer.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SettingActivity extends Activity {
    private LinearLayout clearCacheLayout;
    private LinearLayout checkVersionLayout;
    private ImageView wifiSwitch;
    private TextView cacheSizeText;
    private TextView versionText;
    private TextView logoutText;
    private boolean useWifi;
    private boolean storedFlag;
    private String cacheSize;
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features cannot be requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        // Read before initViews so the icon chosen there reflects the saved setting; this is false
        // when the key has never been written.
        useWifi = ConfigPrefs.getBoolean(this, "UseWifi", false);
        initViews();
        setListeners();
    }

    private void initViews() {
        /* 标题栏 */
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.display(4);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText("设置");
        titleBar.getTitleText().setTextColor(Color.BLACK);
        titleBar.getLeftIcon().setImageResource(R.drawable.back);
        titleBar.getLeftText().setText("返回");
        titleBar.getLeftText().setTextColor(Color.BLACK);
        titleBar.getRightText().setVisibility(View.GONE);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If the size lookup throws, cacheSize stays null and the label below receives null, which
        // leaves the TextView empty.
        try {
            cacheSize = CacheUtils.getTotalCacheSize(SettingActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearCacheLayout = (LinearLayout) findViewById(R.id.ll_clear);
        cacheSizeText = (TextView) findViewById(R.id.cacheSize);
        logoutText = (TextView) findViewById(R.id.tuichu_tv);
        checkVersionLayout = (LinearLayout) findViewById(R.id.ll_chackVs);
        versionText = (TextView) findViewById(R.id.version);
        versionText.setText(AppUtils3.getVersionName(this));
        cacheSizeText.setText(cacheSize);
        storedFlag = ConfigPrefs.getBoolean(this, PrefKeys.STORED_FLAG, false);
        wifiSwitch = (ImageView) findViewById(R.id.kaiguan_iv);
        // icon_kai is shown when useWifi is true and icon_guan when it is false; the click handler
        // keeps the same pairing.
        if (useWifi)
            wifiSwitch.setImageResource(R.mipmap.icon_kai);
        else
            wifiSwitch.setImageResource(R.mipmap.icon_guan);
        // The token is captured once here and reused by the logout click, so a token that changes
        // while this screen is open is not picked up.
        final UserSession userSession = UserSession.getInstance();
        if (userSession != null) {
            logoutText.setVisibility(View.VISIBLE);
            logoutText.setEnabled(true);
            accessToken = userSession.getAccessToken();
        } else {
            logoutText.setVisibility(View.GONE);
            accessToken = null;
        }

    }

    private void setListeners() {
        wifiSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen from the old value before the flag flips. The new value is
                // then written at once, so every tap is persisted with no separate save step.
                if (useWifi)
                    wifiSwitch.setImageResource(R.mipmap.icon_guan);
                else
                    wifiSwitch.setImageResource(R.mipmap.icon_kai);
                useWifi = !useWifi;
                ConfigPrefs.putBoolean(SettingActivity.this, "UseWifi", useWifi);
            }
        });
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is set to a fixed zero text instead of being measured again after
                // clearing.
                CacheUtils.clearAllCache(SettingActivity.this);
                cacheSizeText.setText("0.00kb");
            }
        });
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout sends no body parameters, only the bearer header built from the token
                // captured in initViews.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                OkHttpHelper up = OkHttpHelper.getinstance();
                String url = "https://api.player.example/api/auth/logout";
                up.post(SettingActivity.this, url, null, headers, new HttpCallback() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        ToastUtils2.showLongToast(SettingActivity.this, "退出登录失败onFailure");
                    }

                    @Override
                    public void onSuccess(Response response, Object object) {
                        try {
                            JSONObject json = new JSONObject((String) object);
                            // getInt throws when ret is absent; the catch below only prints the
                            // stack trace, so the user sees no message.
                            int ret = json.getInt("ret");
                            if (ret == 0) {
                                // Teardown runs in this order: end the LiveLogin session, toast,
                                // post LogoutEvent to EventBus subscribers, delete the stored
                                // user, reset the in-memory session, and finally close the screen.
                                LiveLogin.logoutUser();
                                ToastUtils2.showLongToast(SettingActivity.this, "退出登录成功");
                                EventBus.getDefault().post(new LogoutEvent());
                                UserDao userDao = UserDao.getInstance(SettingActivity.this);
                                userDao.DeleteUser();
                                UserSession.getInstance().reset();
                                finish();
                            } else {
                                // For a non-zero ret, the server's res_info text is shown as is; a
                                // missing res_info throws into the same catch.
                                String res_info = json.getString("res_info");
                                ToastUtils2.showLongToast(SettingActivity.this, res_info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        ToastUtils2.showLongToast(SettingActivity.this, "退出登录失败onErr");
                    }
                });
            }
        });
        checkVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no versionName is stored or it is empty; only then is the
                // stored shuoming text shown as the update notes.
                String versionName = ConfigPrefs.getString(SettingActivity.this, "versionName", null);
                String shuoming = ConfigPrefs.getString(SettingActivity.this, "shuoming", null);
                if (!TextUtils.isEmpty(versionName)) {
                    showUpdateDialog(shuoming);
                }
            }
        });
    }

    /**
     * Umeng page tracking: onPageEnd and onPause here pair with onPageStart and onResume in
     * onResume, under the same page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SettingActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Builds a dialog from a custom layout showing the update notes followed by a prompt.
     * Confirming starts UpdateService and dismisses; cancelling only dismisses.
     */
    private void showUpdateDialog(String updateLog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        View v = View.inflate(SettingActivity.this, R.layout.dialog_version, null);
        TextView versionlog = (TextView) v.findViewById(R.id.versionlog);
        versionlog.setText(updateLog + "\n现在去更新。。。");
        final Button buttonno = (Button) v.findViewById(R.id.buttonno);
        Button buttonok = (Button) v.findViewById(R.id.buttonok);
        builder.setView(v);
        // The dialog reference is final so both button listeners, attached after show, can dismiss
        // it.
        final AlertDialog dialog = builder.create();
        dialog.show();
        buttonno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent service = new Intent(SettingActivity.this, UpdateService.class);
                startService(service);
                dialog.dismiss();
            }
        });
    }
}
