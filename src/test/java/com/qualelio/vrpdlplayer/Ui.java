package com.qualelio.vrpdlplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.modules.main.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** What a user does in a job's test: open a tab, tap, type, wait for the stand-in, follow to the next screen. */
public final class Ui {

    private Ui() {
    }

    /** Idles the main looper until done holds (the stand-in's replies come on other threads); fails after 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of idle plus a 100 ms sleep, about 10 s. Each idle runs whatever other
        // threads have posted to the main looper so far.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One last idle, so a reply posted during the final sleep still counts before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** MainActivity showing only the given tabs (1 video, 2 hot, 3 live, 4 me), as the launcher starts it. */
    public static ActivityController<MainActivity> tabs(int... ids) {
        // MainActivity reads the ids from buttonIdArray, so tabs(2) gives a host with the hot tab
        // only.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("buttonIdArray", ids);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idled after setup, so tasks posted during create and resume have run before the test
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The next screen of the given type that from started (others it started are passed over), built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        do {
            // Pops started intents in order. A non-matching one, or one without a component, is
            // consumed and lost to later calls.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())));
        assertTrue("opens " + type.getSimpleName(), intent != null);
        // Built from the popped intent, so its extras reach the screen as the caller set them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(Activity a, int id) {
        click((View) a.findViewById(id));
    }

    public static void click(View v) {
        // checkedPerformClick throws if the view is not shown or not enabled, so a tap no user
        // could make fails the test.
        assertTrue(shadowOf(v).checkedPerformClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText directly, with no key events sent. The field's input filters still apply.
     */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Logs in as a user does: the logged-out me tab's user name → LoginActivity, phone and password,
     * the login button, until the screen closes. The seeded account 13800000001 / 123456 is user 1001
     * (stubs/server/account.json). Give a MainActivity that shows the me tab.
     */
    public static void login(MainActivity me, String phone, String password) throws InterruptedException {
        click(me, R.id.user_name);
        final LoginActivity login = next(me, LoginActivity.class);
        type(login, R.id.phon_et, phone);
        type(login, R.id.pass_et, password);
        click(login, R.id.loading_tv);
        // Only the login screen finishing is awaited. A refused login fails here after about 10 s.
        await(login::isFinishing);
    }
}
