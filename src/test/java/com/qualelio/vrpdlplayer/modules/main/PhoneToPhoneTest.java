package com.qualelio.vrpdlplayer.modules.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** Phone to phone: the receiving phone joins the sender's hotspot and takes a video over TCP; both phones are this machine (ShadowArpTable). */
@RunWith(RobolectricTestRunner.class)
public class PhoneToPhoneTest {

    @After
    public void removeReceived() {
        // Removes the file so a later run cannot pass the length wait on a file left from this
        // one.
        new File(LocalToolsTest.RECEIVED, "trip.mp4").delete();
    }

    @Test
    public void aVideoGoesFromPhoneToPhone() throws Exception {
        LocalToolsTest.storageAtSdcard();
        // Both phones are this machine, so the receiver and the sender both see 127.0.0.1.
        LocalToolsTest.wifiAddress("127.0.0.1");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration joinedBefore = new WifiConfiguration();
        // WifiConfiguration holds SSIDs in quotes. This saved network has the same name as the one
        // joined later, so the join has to replace it.
        joinedBefore.SSID = "\"QualeLio\"";
        wifi.addNetwork(joinedBefore);
        // A single WPA2 network with level -50 dBm at 2437 MHz, which is a 2.4 GHz channel.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("QualeLio", "02:00:00:00:00:01", "[WPA2-PSK]", -50, 2437)));

        // Receiving phone (我要收片): announces itself for 8 s, then finds the sender's hotspot, joins it and waits.
        final LocalActivity receiver = LocalToolsTest.tools();
        // Drains every started activity, so only activities started after the click are seen.
        while (shadowOf(receiver).getNextStartedActivity() != null) { } // the storage permission request
        Ui.click(receiver, R.id.fab_ScanToJoin);
        // A real wait for the 8 s announce, which runs off the main looper.
        Thread.sleep(8000);
        // peek leaves the intent in place for Ui.next to take.
        Ui.await(() -> shadowOf(receiver).peekNextStartedActivity() != null);
        Ui.next(receiver, ReceiveActivity.class);
        // The key is stored in quotes, as WifiConfiguration holds it.
        Ui.await(() -> "\"123456789\"".equals(wifi.getConfiguredNetworks().get(0).preSharedKey));
        assertEquals(1, wifi.getConfiguredNetworks().size()); // the saved QualeLio replaced

        // Sending phone (我要传片): no announce comes, so it asks for a hotspot; this host's Android has no such call.
        LocalActivity sender = LocalToolsTest.tools();
        Ui.click(sender, R.id.fab_CreateConnection);
        Thread.sleep(500);
        // Runs main-looper work posted up to 8 s ahead without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("WIFI热点开启失败", ShadowToast.getTextOfLatestToast());

        // The sending screen, as LocalActivity opens it once its hotspot is on: pick a video, send it.
        File trip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.mp4");
        // 300 KiB, which is 307200 bytes. Seed 7 makes the bytes the same on every run, and random
        // content makes any lost or reordered chunk fail the compare.
        byte[] video = new byte[300 * 1024];
        new java.util.Random(7).nextBytes(video);
        Files.write(trip.toPath(), video);
        PhoneMedia.hold(trip);
        final WifiSendActivity send = Robolectric.buildActivity(WifiSendActivity.class, new Intent(sender, WifiSendActivity.class)).setup().get();
        Ui.await(() -> "127.0.0.1已链接。。。".equals(Ui.text(send, R.id.my_wifi_tv)));
        Ui.click(send, R.id.buttonok);
        // Tapping with no video chosen only shows a toast and opens no screen.
        assertEquals("请选择您要传输的视频文件。。。", ShadowToast.getTextOfLatestToast());
        final ListView videos = (ListView) send.findViewById(R.id.data_lv);
        // The list fills asynchronously from PhoneMedia, which holds exactly the one video.
        Ui.await(() -> videos.getChildCount() == 1);
        shadowOf(videos).performItemClick(0);
        assertEquals("已选择1个视频", Ui.text(send, R.id.my_wifi_tv));
        Ui.click(send, R.id.buttonok);
        final TransmissionActivity transmission = Ui.next(send, TransmissionActivity.class);

        final File arrived = new File(LocalToolsTest.RECEIVED, "trip.mp4");
        // The file grows as data arrives, so the bytes are compared only once it reaches full
        // length.
        Ui.await(() -> arrived.length() == video.length);
        assertArrayEquals(video, Files.readAllBytes(arrived.toPath()));
        final ListView sent = (ListView) transmission.findViewById(R.id.data_lv);
        // Row 0 is the one video sent. Its progress text reads complete only after the transfer
        // ends.
        Ui.await(() -> "已完成".equals(((TextView) sent.getChildAt(0).findViewById(R.id.jindu_tv)).getText().toString()));
    }
}
