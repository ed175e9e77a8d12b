package cn.brivarix.live.api;

import android.app.Activity;
import android.content.Intent;

import cn.brivarix.live.activity.usercenter.UserInfoCompActivity;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.main.MainActivity;
import cn.brivarix.live.util.IntentCacheData;
import cn.brivarix.live.util.network.LiveTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// A plain Application: VRApplication's start-up (live SDKs, Rx) is not what these tests are about.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveLoginTest {
    /**
     * Kept in a field so tearDown can clear the same static flag that setUp sets.
     */
    private Field running;

    @Before public void setUp() throws Exception {
        LiveTestEnv.install();
        // The NIM SDK cannot start here: mark a NIM login as already running so logined() skips it.
        running = NIMWarpper.class.getDeclaredField("loginThreadRunning");
        running.setAccessible(true);
        // The field is static, so the target object passed is null.
        running.set(null, true);
    }

    /** What the tests set stays with them: a later test's login runs NIM and finds no queued step. */
    @After public void tearDown() throws Exception {
        running.set(null, false);
        // Only the first-login test moves openRoomFlag away from main. Resetting it here stops
        // that value from leaking into the next test.
        IntentCacheData.openRoomFlag = IntentCacheData.NextFlag.main;
    }

    /**
     * A first value of 1 takes the first-login path and 0 takes the later-login path. The uid and
     * token just need to be present.
     */
    private static User user(int first) {
        User user = new User(); user.uid = 42; user.token = "tk"; user.first = first;
        return user;
    }

    @Test public void firstLoginOpensProfileCompletionThenRecommend() {
        Activity act = Robolectric.buildActivity(Activity.class).create().get();
        LiveLogin.logined(act, user(1));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(UserInfoCompActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(IntentCacheData.NextFlag.recommend_follow, IntentCacheData.openRoomFlag);
        // On a first login the calling activity stays open behind the profile screen. A later
        // login closes it.
        assertFalse(act.isFinishing());
    }

    @Test public void laterLoginOpensLiveMainAndCloses() {
        // Set explicitly so the result does not depend on which test ran before.
        IntentCacheData.openRoomFlag = IntentCacheData.NextFlag.main;
        Activity act = Robolectric.buildActivity(Activity.class).create().get();
        LiveLogin.logined(act, user(0));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}
