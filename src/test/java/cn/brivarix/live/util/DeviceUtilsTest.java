package cn.brivarix.live.util;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** The device id that each live request carries (udid). */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    /** Without the phone-state permission and with the MAC that Android hides, two devices still differ. */
    @Test
    public void devicesWithHiddenMacDiffer() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String first = DeviceUtils.getDeviceInfo(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
        assertNotNull(first);
        assertNotEquals(first, DeviceUtils.getDeviceInfo(app));
    }
}
