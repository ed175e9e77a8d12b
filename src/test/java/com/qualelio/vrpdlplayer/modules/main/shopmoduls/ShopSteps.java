package com.qualelio.vrpdlplayer.modules.main.shopmoduls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps of the shop tests beside Ui's: the shop's logged-in user, list rows, a screen kept to be resumed. */
public final class ShopSteps {

    private ShopSteps() {
    }

    /** The user id and login flag as the older login screen (LoadActivity) stores them; the shop screens read these. */
    public static void login(String uid) {
        // Writes the preferences directly, so no login request is made.
        ConfigPrefs.putString(RuntimeEnvironment.getApplication(), PrefKeys.KEY_USER_ID, uid);
        ConfigPrefs.putBoolean(RuntimeEnvironment.getApplication(), PrefKeys.IS_LOGGED_IN, true);
    }

    /** The screen from started next, shown, with its controller (for a screen that gets a new intent or is come back to). */
    public static <T extends Activity> ActivityController<T> shown(Activity from, Class<T> screen) {
        // Consumes the intent. If nothing was started it is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume. The controller is returned so a caller can pause
        // and resume the screen later.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The view of a list row as the list shows it (headers count). */
    public static View row(ListView list, int position) {
        // A null convertView inflates a fresh row on each call. Positions count header views, so
        // with one header, goods start at 1.
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View parent, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
