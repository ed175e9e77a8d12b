package com.qualelio.vrpdlplayer;

import com.qualelio.vrpdlplayer.modules.main.WifiSendActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The kernel's ARP table (/proc/net/arp) as the phone-to-phone sender reads it once a phone has
 * joined its hotspot. Here the phones are this machine, so the joined device is 127.0.0.1 (the JVM
 * would otherwise read this machine's own table).
 */
@Implements(value = WifiSendActivity.class, isInAndroidSdk = false)
public class ShadowArpTable extends ShadowActivity {

    /**
     * Shaped as the file's lines: a header line first, then the loopback address as the one device
     * that has joined.
     */
    @Implementation
    protected ArrayList<String> readArpTable() {
        return new ArrayList<>(Arrays.asList("IP", "127.0.0.1"));
    }
}
