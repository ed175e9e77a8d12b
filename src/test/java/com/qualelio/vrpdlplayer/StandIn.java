package com.qualelio.vrpdlplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests of the older screens share: waiting for the stand-in, a logged-in phone, hosts. */
public final class StandIn {
    private StandIn() {
    }

    /** Runs the main looper until done holds (the stand-in answers on other threads), at most 10 s. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no reply in time", done.getAsBoolean());
    }

    /** The phone as a login of uid leaves it: the user id and the logged-in flag stored. */
    public static void loggedIn(long uid) {
        ConfigPrefs.putString(RuntimeEnvironment.getApplication(), PrefKeys.KEY_USER_ID, String.valueOf(uid));
        ConfigPrefs.putBoolean(RuntimeEnvironment.getApplication(), PrefKeys.IS_LOGGED_IN, true);
    }

    /** The fragment shown in Robolectric's fragment host (no activity of the app hosts it). */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The activity that from started last, started as Android starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + ", got " + intent,
                intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The text of view textId in each row of list (header rows have none), as its adapter draws them. */
    public static List<String> rows(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }
}
