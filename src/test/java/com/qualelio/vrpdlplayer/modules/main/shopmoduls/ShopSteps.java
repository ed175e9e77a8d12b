package com.qualelio.vrpdlplayer.modules.main.shopmoduls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Steps the shop tests share: a logged-in user as the login stores it, waiting for the stand-in, following screens. */
public final class ShopSteps {

    private ShopSteps() {
    }

    /** The user id and login flag that the login screen stores and the shop screens read. */
    public static void login(String uid) {
        ConfigPrefs.putString(RuntimeEnvironment.getApplication(), PrefKeys.KEY_USER_ID, uid);
        ConfigPrefs.putBoolean(RuntimeEnvironment.getApplication(), PrefKeys.IS_LOGGED_IN, true);
    }

    /** Runs the main looper until done holds (the stand-in's reply has been handled), at most 5 s. */
    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for the stand-in", done.call());
    }

    /** The screen from started next by from, created as Android would with that intent. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The view of a list row as the list shows it (headers count). */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
