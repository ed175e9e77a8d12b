package com.qualelio.vrpdlplayer.modules.main;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The code step of the old find-password flow: the resend button waits out a 60 s countdown. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdCountdownTest {

    /**
     * Building with setup() starts the countdown at once, so the button is disabled before any
     * time passes.
     */
    @Test
    public void getCodeButtonComesBackAfterSixtySeconds() {
        Intent intent = new Intent().putExtra("phone", "13800138000");
        FindPwdActivity2 activity = Robolectric.buildActivity(FindPwdActivity2.class, intent).setup().get();
        assertFalse(activity.getCodeBtn.isEnabled());

        // One second in, the label counts down from 60 to 59.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("59s后重新获取", activity.getCodeBtn.getText().toString());

        ShadowLooper.idleMainLooper(58, TimeUnit.SECONDS);
        assertFalse(activity.getCodeBtn.isEnabled());

        // The 60th second ends the countdown. The button comes back, and countdown is back at 60
        // for the next request.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.getCodeBtn.isEnabled());
        assertEquals("重新获取", activity.getCodeBtn.getText().toString());
        assertEquals(60, activity.countdown);
    }
}
