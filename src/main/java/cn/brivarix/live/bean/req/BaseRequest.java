/*
 * Builds a request envelope whose constructor captures the logged-in user's uid and token, app and
 * device details, the current time and the network type. The per-call payload goes in data.
 */
package cn.brivarix.live.bean.req;

import android.os.Build;

import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.constants.NetworkStatus;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.AppInfo;
import cn.brivarix.live.util.NetworkUtil;

import java.io.Serializable;

public class BaseRequest  implements Serializable {

    public       long   uid;
    public final int    term = 0;
    public       String token;
    public       int    version;
    public       long   ts;
    public       String udid;
    public       String model;
    public       String channel;
    public       int    nettype;
    public       String ssid;
    public       String app;
    public Object data;

    public BaseRequest() {
        // Assumes a local user exists; a null return here makes the constructor throw
        // NullPointerException.
        User localUser = LocalUser.getLocalUser();
        this.uid = localUser.uid;
        this.token = localUser.token;

        this.version = AppInfo.get().versionCode;

        // ts is milliseconds since the epoch, fixed when the object is built, not when it is sent.
        this.ts = System.currentTimeMillis();

        this.udid = AppInfo.get().deviceInfo;

        this.model = Build.MODEL;

        this.channel = AppInfo.get().channel;

        this.app = AppInfo.get().packageName;

        NetworkStatus status = NetworkUtil.getNetworkState(MainApplication.get());

        // Wi-Fi maps to 0, and every other network status maps to 1.
        this.nettype = status == NetworkStatus.wifi ? 0 : 1;

        this.ssid = AppInfo.get().ssidHash;

    }
}
