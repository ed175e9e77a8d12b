package com.qualelio.vrpdlplayer.modules.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.Ui;
import com.qualelio.vrpdlplayer.modules.main.httpserver.server.HttpServerManager;
import com.qualelio.vrpdlplayer.modules.video.PlayerActivity;
import com.qualelio.vrpdlplayer.modules.video.VideoPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The me tab's tools (LocalActivity): videos on the phone, received videos, Wi-Fi upload from a computer, USB help. */
@RunWith(RobolectricTestRunner.class)
public class LocalToolsTest {
    /** The received-videos folder the code names; the phone's external storage is /sdcard, as on Android. */
    static final File RECEIVED = new File("/sdcard/MyVRVideo");
    /**
     * These bytes are never played; after an upload they are only compared byte for byte.
     */
    private final byte[] video = "not really frames".getBytes(StandardCharsets.UTF_8);

    /**
     * Points external storage at /sdcard so that paths match the received-videos folder. It also
     * creates that folder, since the received list reads it.
     */
    static void storageAtSdcard() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        RECEIVED.mkdirs();
    }

    /** The phone on Wi-Fi with the given address. */
    static void wifiAddress(String ip) throws Exception {
        // Robolectric's WifiManager reports no connection until one is set, and then the Wi-Fi
        // screen shows its Wi-Fi-only text.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /**
     * Opens the tools screen from the me tab's share row.
     */
    static LocalActivity tools() {
        MainActivity me = Ui.tabs(4).get();
        Ui.click(me, R.id.ll_share);
        return Ui.next(me, LocalActivity.class);
    }

    @After
    public void removeReceived() {
        // Stops the upload server so that the next test's wait on running sees a fresh start on a
        // free port. Only the names these tests write are deleted.
        HttpServerManager.stopServer();
        for (String name : new String[]{"trip.mp4", "cover.jpg", "upload.mp4"}) {
            new File(RECEIVED, name).delete();
        }
    }

    @Test
    public void phoneVideosAreListedFromMediaStoreAndPlay() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        File trip = new File(dir, "trip.mp4");
        // 2048 bytes, so the size column reads 2.00KB (2048 / 1024).
        Files.write(trip.toPath(), new byte[2048]);
        // notes.avi gets no file on disk, yet the list must still hold only trip.mp4.
        PhoneMedia.hold(trip, new File(dir, "notes.avi"));
        LocalActivity local = tools();
        Ui.click(local, R.id.phon_button);
        PhonLocalActivity phone = Ui.next(local, PhonLocalActivity.class);
        final ListView list = (ListView) phone.findViewById(R.id.data_lv);
        // The list fills in the background, so the test waits for the row.
        Ui.await(() -> list.getChildCount() == 1);
        assertEquals("trip.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.local_video_name)).getText().toString());
        assertEquals("2.00KB", ((TextView) list.getChildAt(0).findViewById(R.id.local_video_size)).getText().toString());

        shadowOf(list).performItemClick(0);
        // A tap passes the path as the intent data and the file name through PlayerActivity.title.
        assertEquals(trip.getPath(), Ui.next(phone, VideoPlayerActivity.class).getIntent().getDataString());
        assertEquals("trip.mp4", PlayerActivity.title);
    }

    @Test
    public void receivedVideosPlayOpenAndAreDeleted() throws Exception {
        storageAtSdcard();
        Files.write(new File(RECEIVED, "trip.mp4").toPath(), video);
        Files.write(new File(RECEIVED, "cover.jpg").toPath(), video);
        LocalActivity local = tools();
        Ui.click(local, R.id.compter_button);
        YetUploadingActivity received = Ui.next(local, YetUploadingActivity.class);
        final ListView list = (ListView) received.findViewById(R.id.res_lv);
        // Rows are looked up by name, so the test does not rely on listing order.
        Ui.await(() -> row(list, "trip.mp4") >= 0 && row(list, "cover.jpg") >= 0);
        assertEquals(android.view.View.GONE, received.findViewById(R.id.null_ll).getVisibility());

        shadowOf(list).performItemClick(row(list, "trip.mp4"));
        assertEquals("file:///sdcard/MyVRVideo/trip.mp4", Ui.next(received, VideoPlayerActivity.class).getIntent().getDataString());
        shadowOf(list).performItemClick(row(list, "cover.jpg"));
        // A picture does not go to the player. It is offered to other apps as ACTION_VIEW, with a
        // type taken from its extension.
        Intent view = shadowOf(received).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());

        // The negative button keeps the file. The positive one deletes it, drops its row and shows
        // a toast.
        longPress(list, row(list, "trip.mp4"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(RECEIVED, "trip.mp4").exists());
        longPress(list, row(list, "trip.mp4"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(RECEIVED, "trip.mp4").exists());
        assertEquals(-1, row(list, "trip.mp4"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** Wi-Fi upload: the page from the stand-in on port 8899, a computer's upload lands in the received videos. */
    @Test
    public void computerUploadsOverWifiIntoReceivedVideos() throws Exception {
        storageAtSdcard();
        // A loopback address lets this test's own HTTP client reach the server that the screen
        // starts on that address.
        wifiAddress("127.0.0.1");
        LocalActivity local = tools();
        Ui.click(local, R.id.wifi_button);
        WifiTransmissionActivity wifi = Ui.next(local, WifiTransmissionActivity.class);
        // The server starts in the background, and a request sent before running is true could
        // find nothing listening.
        Ui.await(() -> HttpServerManager.running);
        String address = Ui.text(wifi, R.id.ip_tv);
        assertEquals("http://127.0.0.1:8899", address);
        String page = new String(send(address, null, null), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("name=\"file\""));

        // After an upload the server answers with the same page again.
        assertEquals(page, new String(send(address, "upload.mp4", video), StandardCharsets.UTF_8));
        assertArrayEquals(video, Files.readAllBytes(new File(RECEIVED, "upload.mp4").toPath()));

        Ui.click(local, R.id.compter_button);
        final ListView list = (ListView) Ui.next(local, YetUploadingActivity.class).findViewById(R.id.res_lv);
        Ui.await(() -> row(list, "upload.mp4") >= 0);
    }

    @Test
    public void usbHelpShowsItsSteps() {
        LocalActivity local = tools();
        Ui.click(local, R.id.usb_button);
        UsbTransmissionActivity usb = Ui.next(local, UsbTransmissionActivity.class);
        assertEquals("USB传输", Ui.text(usb, R.id.bartext));
        ViewGroup page = (ViewGroup) ((ViewGroup) usb.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) page.getChildAt(1)).getText().toString().startsWith("1. 用数据线把手机连到电脑"));
    }

    /** No Wi-Fi: no address and no server. With Wi-Fi: a folder gone meanwhile is made again; a name leading out of it is not written. */
    @Test
    public void wifiUploadWithoutWifiIntoAMissingFolderAndOutOfIt() throws Exception {
        LocalActivity local = tools();
        Ui.click(local, R.id.wifi_button);
        assertEquals("该功能只能Wifi条件下使用哟～", Ui.text(Ui.next(local, WifiTransmissionActivity.class), R.id.ip_tv));
        assertFalse(HttpServerManager.running);

        wifiAddress("127.0.0.1");
        Ui.click(local, R.id.wifi_button);
        String address = Ui.text(Ui.next(local, WifiTransmissionActivity.class), R.id.ip_tv);
        Ui.await(() -> HttpServerManager.running);
        File folder = new File(Environment.getExternalStorageDirectory(), "MyVRVideo");
        // The folder is removed after the server has started, to check that an upload makes it
        // again instead of failing.
        assertTrue(folder.delete());
        send(address, "upload.mp4", video);
        assertArrayEquals(video, Files.readAllBytes(new File(folder, "upload.mp4").toPath()));
        // A name with ../ must not leave the folder. The answer is not checked, only that nothing
        // lands in the parent.
        send(address, "../upload.mp4", video);
        assertFalse(new File(folder.getParentFile(), "upload.mp4").exists());
    }

    /**
     * Returns the index of the laid-out row whose title is name, or -1. Rows not laid out are not
     * searched.
     */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.file_title)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static void longPress(ListView list, int position, int button) {
        // Calls the listener directly. The position doubles as the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        Ui.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    /** What a computer's browser does: GET the page (name null) or POST the form with a file. */
    private static byte[] send(String address, String name, byte[] content) throws Exception {
        // With name null this stays a GET. setDoOutput(true) makes HttpURLConnection send a POST.
        HttpURLConnection http = (HttpURLConnection) new URL(address).openConnection();
        if (name != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
            try (OutputStream out = http.getOutputStream()) {
                // One part, named file like the page's form field. The boundary must match XyZ in
                // the header, and the closing line adds a trailing "--".
                out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                        + "\"\r\nContent-Type: video/mp4\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(content);
                out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Reading the response is what sends the request. An error status throws here and fails
        // the test.
        try (InputStream in = http.getInputStream()) {
            in.transferTo(body);
        }
        return body.toByteArray();
    }
}
