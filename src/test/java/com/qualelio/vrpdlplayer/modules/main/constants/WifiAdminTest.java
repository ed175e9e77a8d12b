package com.qualelio.vrpdlplayer.modules.main.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Joining the sender's hotspot replaces a saved network of that name with a WPA one. */
@RunWith(RobolectricTestRunner.class)
public class WifiAdminTest {

    @Test
    public void wpaConfigReplacesSavedNetworkOfSameName() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration old = new WifiConfiguration();
        old.SSID = "\"QualeLio\"";
        wifiManager.addNetwork(old);
        assertEquals(1, wifiManager.getConfiguredNetworks().size());

        WifiAdmin admin = new WifiAdmin(context);
        WifiConfiguration config = admin.CreateWifiInfo("QualeLio", "123456789", WifiAdmin.TYPE_WPA);

        assertEquals(0, wifiManager.getConfiguredNetworks().size());
        assertEquals("\"QualeLio\"", config.SSID);
        assertEquals("\"123456789\"", config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertTrue(admin.addNetwork(config));
        assertEquals(1, wifiManager.getConfiguredNetworks().size());
    }
}
