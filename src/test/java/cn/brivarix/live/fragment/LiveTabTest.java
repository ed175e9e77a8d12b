package cn.brivarix.live.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live tab alone: its hot page lists the rooms the backend serves, most watched first. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {

    @Test
    public void hotPageShowsServedRooms() throws Exception {
        // This builds the activity with the single button id that the class comment calls the live
        // tab.
        Intent intent = new Intent().putExtra("buttonIdArray", new int[]{3});
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        String texts = "";
        // Rooms load asynchronously. This polls up to 50 times, 100 ms apart (about 5 s), draining
        // the main looper each time, until the last listed room shows up.
        for (int i = 0; i < 50 && !texts.contains("晚间聊天室"); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
            texts = texts(hotPage(activity).getView());
        }
        // data.json: room 3002 "新赛季冲分" (5400 online, 阿杰游戏台) before 3001 "晚间聊天室" (1200, 主播小鹿)
        assertTrue(texts, texts.contains("阿杰游戏台|5400|新赛季冲分|"));
        assertTrue(texts, texts.contains("主播小鹿|1200|晚间聊天室|"));
        // The room with more viewers must be listed first.
        assertTrue(texts, texts.indexOf("新赛季冲分") < texts.indexOf("晚间聊天室"));
    }

    /**
     * The hot page is a child fragment of one of the tab fragments, so two levels are searched. A
     * missing page fails the test here instead of returning null.
     */
    private static Fragment hotPage(MainActivity activity) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof HotRoomsFragment) return page;
            }
        }
        throw new AssertionError("no hot rooms page");
    }

    /** Texts of the shown views, in layout order. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Each shown text is followed by '|', so "a|b|c|" only matches those texts in adjacent
        // views in this order. Hidden views are left out.
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
