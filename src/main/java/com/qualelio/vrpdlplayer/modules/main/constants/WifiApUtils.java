package com.qualelio.vrpdlplayer.modules.main.constants;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The phone's own hotspot, used by the phone-to-phone transfer. The hotspot calls are hidden
 * WifiManager methods, so they are looked up by name; where the system lacks them or refuses
 * them, the hotspot counts as off and closing it does nothing.
 */
public class WifiApUtils {

    public static boolean isWifiApEnabled(WifiManager wifiManager) {
        if (wifiManager == null) {
            return false;
        }
        try {
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            // A missing method, a refused call or a null result all end in the catch and count as
            // off.
            return (Boolean) method.invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }

    /** Turns the hotspot off, keeping its configuration. */
    public static void closeWifiAp(WifiManager wifiManager) {
        if (!isWifiApEnabled(wifiManager)) {
            return;
        }
        try {
            // setWifiApEnabled takes a configuration, so the current one is read and passed back
            // unchanged.
            Method getConfig = wifiManager.getClass().getMethod("getWifiApConfiguration");
            WifiConfiguration config = (WifiConfiguration) getConfig.invoke(wifiManager);
            Method setEnabled = wifiManager.getClass()
                    .getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            setEnabled.invoke(wifiManager, config, false);
        } catch (Exception e) {
            // Any failure leaves the hotspot as it was, with only a stack trace printed.
            e.printStackTrace();
        }
    }
}
