package com.qualelio.vrpdlplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher waits, then opens the four-tab host with the video tab selected. */
    @Test
    public void launcherOpensFourTabsOnVideo() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.qualelio.vrpdlplayer", WelcomeActivity.class.getName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The welcome screen moves on after a delay. Idling 2 s of looper time lets its posted
        // start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent started = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Tab ids 1 to 4 in this order: video, hot, live, me.
        assertArrayEquals(new int[]{1, 2, 3, 4}, started.getIntArrayExtra("buttonIdArray"));
        // Welcome finishes itself, so back does not return to it.
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        for (int id : new int[]{R.id.video_btn, R.id.hot_btn, R.id.live_btn, R.id.mian_btn}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertTrue(main.findViewById(R.id.video_btn).isSelected());
        assertFalse(main.findViewById(R.id.mian_btn).isSelected());
    }

    /** A phone with no wifi network at all starts too, with wifi counted as off. */
    @Test
    public void startsWithoutWifi() {
        Context app = RuntimeEnvironment.getApplication();
        // Null network info for TYPE_WIFI models a phone with no wifi network at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        MainActivity main = Ui.tabs(1, 2, 3, 4).get();
        // The default is true, so false can only come from the value the app stored at start.
        assertFalse(ConfigPrefs.getBoolean(main, PrefKeys.KEY_WIFI, true));
    }
}
