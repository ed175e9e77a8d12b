package com.qualelio.vrpdlplayer;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.netease.nimlib.service.NimService;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application Robolectric builds, by its name, for every test, the start runner and the sweep:
 * the app's own, on a host set as a phone has it. External storage is mounted, and a bound service
 * is named by its component (Robolectric's default names none), for each service the app binds.
 * After each test the dialogs and popups it left open are closed, while their pending draws are
 * still queued: closed by a late reply or timer in a later test, after Robolectric has emptied the
 * queue, a window would remove a draw barrier that is no longer there and throw in that test.
 */
public class TestVRApplication extends VRApplication implements TestLifecycleApplication {
    /**
     * Both steps come before super.onCreate, so the app's own start-up already sees mounted
     * storage and these bindings.
     */
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (Class<?> service : new Class<?>[]{NimService.class, NimService.Aux.class}) {
            // Null service: the binding names the component but hands over no binder object.
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(this, service), new ComponentName(this, service), null);
        }
        super.onCreate();
    }

    /**
     * Nothing to prepare. The empty body is needed only because TestLifecycleApplication declares
     * the method.
     */
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Dialogs first, through their own dismiss, so the app sees them close as it would on a
        // device.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // Activity windows (TYPE_BASE_APPLICATION) are left to their activities. Every other
            // root, such as a popup, is removed immediately.
            if (root != null && ((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                windows.removeView(root, true);
            }
        }
    }
}
