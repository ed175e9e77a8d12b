package com.qualelio.vrpdlplayer;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.netease.nimlib.service.NimService;

import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application Robolectric builds, by its name, for every test, the start runner and the sweep:
 * the app's own, on a host set as a phone has it. External storage is mounted, and a bound service
 * is named by its component (Robolectric's default names none), for each service the app binds.
 */
public class TestVRApplication extends VRApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (Class<?> service : new Class<?>[]{NimService.class, NimService.Aux.class}) {
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(this, service), new ComponentName(this, service), null);
        }
        super.onCreate();
    }
}
