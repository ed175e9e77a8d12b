package com.qualelio.vrpdlplayer;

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

/** Beside {@link Ui}, what the tests of the older screens share: a logged-in phone, a fragment host, list rows. */
public final class StandIn {
    private StandIn() {
    }

    /** The phone as a login of uid leaves it for the older screens: the user id and the logged-in flag stored. */
    public static void loggedIn(long uid) {
        // The uid is stored as its decimal string. The id and the flag are separate entries, and
        // both are set so either check a screen makes sees a login.
        ConfigPrefs.putString(RuntimeEnvironment.getApplication(), PrefKeys.KEY_USER_ID, String.valueOf(uid));
        ConfigPrefs.putBoolean(RuntimeEnvironment.getApplication(), PrefKeys.IS_LOGGED_IN, true);
    }

    /** The fragment shown in Robolectric's fragment host (no activity of the app hosts it). */
    public static FragmentActivity host(Fragment fragment) {
        // setup() takes the host through create, start and resume, so commitNow attaches the
        // fragment at once and its view exists on return.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The text of view textId in each row of list (header rows have none), as its adapter draws them. */
    public static List<String> rows(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yet gives an empty result. getView with a null convertView
        // inflates a fresh row each time, so rows off screen are read too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
            // Rows without textId, such as headers, are skipped, so indexes in the result need not
            // match adapter positions.
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }
}
