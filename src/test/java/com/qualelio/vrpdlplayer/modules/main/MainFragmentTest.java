package com.qualelio.vrpdlplayer.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.video.ActionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /** With only the me tab listed, that tab is shown and selected and its page shows the logged-out state and the shop from the server. */
    @Test
    public void meTabAloneShowsLoggedOutPage() throws InterruptedException {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("buttonIdArray", new int[]{4});
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, main.findViewById(R.id.video_btn).getVisibility());
        assertTrue(main.findViewById(R.id.mian_btn).isSelected());
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals("未登录", ((TextView) main.findViewById(R.id.textCoin)).getText().toString());
        assertEquals("商城", ((TextView) ((ViewGroup) main.findViewById(R.id.ll_shop)).getChildAt(0)).getText().toString());

        // The shop entry opens once the third-party list (show_type 2) has come back.
        Intent opened = null;
        for (int i = 0; i < 50 && opened == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            while (shadowOf(main).getNextStartedActivity() != null) { } // e.g. the permission request
            main.findViewById(R.id.ll_shop).performClick();
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(ActionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://www.videoshop.example/index/shop", opened.getStringExtra("url"));
    }
}
