package com.qualelio.vrpdlplayer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.qualelio.vrpdlplayer.utils.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * SettingActivity starts the service without a url: it then downloads the newest version's apk
 * that UpdateManager kept; a second start for a url already downloading does not fetch it again.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Test
    public void withoutUrlDownloadsKeptApkOnce() {
        Context app = RuntimeEnvironment.getApplication();
        // With no url extra, the service takes the url from this preference.
        ConfigPrefs.putString(app, "apkUrl", "http://apk.example/apk/app.apk");
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class).create();
        UpdateService service = controller.get();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

        service.onStartCommand(new Intent(app, UpdateService.class), 0, 1);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // pending holds the url of each download the service has enqueued.
        assertEquals("http://apk.example/apk/app.apk", service.pending.values().iterator().next());

        // The same url as an extra, under a new startId, must not enqueue a second request.
        service.onStartCommand(new Intent(app, UpdateService.class).putExtra("url", "http://apk.example/apk/app.apk"), 0, 2);
        assertEquals(1, shadowOf(dm).getRequestCount());
    }
}
