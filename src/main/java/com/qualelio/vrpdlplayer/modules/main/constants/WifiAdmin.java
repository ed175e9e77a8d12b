package com.qualelio.vrpdlplayer.modules.main.constants;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi client side of the phone-to-phone transfer: switch Wi-Fi on, scan for the sender's
 * hotspot and join it.
 */
public class WifiAdmin {

    /** Security types of CreateWifiInfo. */
    public static final int TYPE_NO_PASSWORD = 1;
    public static final int TYPE_WEP = 2;
    public static final int TYPE_WPA = 3;

    private final WifiManager wifiManager;
    private List<ScanResult> wifiList = new ArrayList<>();

    public WifiAdmin(Context context) {
        // The application context is used so that the manager does not hold on to an activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            // This asks only when Wi-Fi is off. The switch completes asynchronously, so a scan
            // started right after may find nothing yet.
            wifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        wifiManager.startScan();
    }

    /** Takes the results of the last scan; getWifiList then gives them. */
    public void lookUpScan() {
        List<ScanResult> results = wifiManager.getScanResults();
        // Null results become an empty list, so getWifiList after this never returns null.
        wifiList = results == null ? new ArrayList<ScanResult>() : results;
    }

    public List<ScanResult> getWifiList() {
        return wifiList;
    }

    /** Adds the network and connects to it; false when the system refuses it. */
    public boolean addNetwork(WifiConfiguration config) {
        int netId = wifiManager.addNetwork(config);
        // -1 is addNetwork's refusal value. Passing true to enableNetwork disables the other
        // networks, so the phone joins this one.
        return netId != -1 && wifiManager.enableNetwork(netId, true);
    }

    /**
     * A configuration for that network, replacing one already saved under the same SSID.
     * type: TYPE_NO_PASSWORD, TYPE_WEP or TYPE_WPA.
     */
    public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // The SSID must be quoted to be read as text; an unquoted value is taken as hex.
        config.SSID = "\"" + ssid + "\"";

        WifiConfiguration existing = findConfigured(ssid);
        if (existing != null) {
            // Removing the saved entry first keeps an older password for the same SSID from being
            // used.
            wifiManager.removeNetwork(existing.networkId);
        }

        if (type == TYPE_WEP) {
            // The quoted key is read as an ASCII WEP key. Only slot 0 is filled, and it is the one
            // used for sending.
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (type == TYPE_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        } else {
            // Any type other than TYPE_WEP or TYPE_WPA, not only TYPE_NO_PASSWORD, builds an open
            // network.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    private WifiConfiguration findConfigured(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        for (WifiConfiguration c : configs) {
            // Saved SSIDs are held in quoted form, so the name is quoted before comparing.
            if (("\"" + ssid + "\"").equals(c.SSID)) {
                return c;
            }
        }
        return null;
    }
}
