/*
 * Implements the live library's LiveInterface. The constructor runs the library's MainApplication
 * setup on the host Application. Each hook either loads a config or creates a helper whose
 * constructor registers that helper as the library's listener for its area.
 */
package com.qualelio.vrpdlplayer.live.utils;

import android.app.Application;

import cn.brivarix.live.api.LiveConfig;
import cn.brivarix.live.api.LiveInterface;
import cn.brivarix.live.main.MainApplication;

public class BrivaRixLive implements LiveInterface {

    public BrivaRixLive(Application application) {
        new MainApplication().onCreate(application);
    }

    @Override
    public void EventReport() {
        new EventReportUtils();
    }

    @Override
    public void Config() {
        LiveConfig.initA8Config();
    }

    @Override
    public void Share() {
        new ShareUtils();
    }

    @Override
    public void Push() {
        new PushUtils();
    }

    @Override
    public void Pay() {
        new PayUtils();
    }

    @Override
    public void Auth() {
        new AuthUtils();
    }

    @Override
    public void Login() {
        new LoginUtils();
    }

    @Override
    public void BindWxAccount() {

    }

    /**
     * Starts from the library's default config, turns yuntu on, hides the app start page, and
     * installs the result with setInitConfig.
     */
    public void initLiveConfig() {
        LiveConfig config = LiveConfig.getDefaultConfig();
        config.setYuntu(true);
        // 不需要私信功能
        config.setPrivateMsg(false);
        config.setShowAppStartPage(false);
        LiveConfig.setInitConfig(config);
    }

}
