/*
 * Builds one shared record of app and device facts on first use: version code, device description,
 * package name, the UMENG_CHANNEL manifest meta-data value and an MD5 of the current Wi-Fi SSID.
 * get() runs init() first, so calling init() beforehand is optional.
 */
package cn.brivarix.live.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.DeviceUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.NetworkUtil;
import cn.brivarix.live.util.Utils;

public class AppInfo {
    private static AppInfo instance;

    public int versionCode;
    public String deviceInfo;
    public String packageName;
    public String channel;
    public String ssidHash;

    private AppInfo() {
        versionCode = AppUtils.getVersionCode(MainApplication.get());
        deviceInfo = DeviceUtils.getDeviceInfo(MainApplication.get());
        packageName = MainApplication.get().getPackageName();
        try {
            ApplicationInfo appInfo = MainApplication.get()
                    .getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // If the package lookup throws, the error is logged and channel stays null; a missing
            // key yields the text "null" through String.valueOf.
            channel = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
        }
        ssidHash = Utils.MD5(NetworkUtil.getWifiSSID());
    }

    public static void init() {
        // Double-checked: the lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
    }

    public static AppInfo get() {
        init();
        return instance;
    }
}
