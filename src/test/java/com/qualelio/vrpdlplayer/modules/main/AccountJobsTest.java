package com.qualelio.vrpdlplayer.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.brivarix.live.api.BrivaRixUser;
import cn.brivarix.live.bean.LocalUser;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The account jobs from the me tab, against the backend stand-in. The seeded account 13800000001 /
 * 123456 is user 1001; each job that changes an account uses one of its own (stubs/server/account.json).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private ActivityController<MainActivity> main;

    @After
    public void forgetUser() {
        UserSession.getInstance().reset();
        UserDao.getInstance(RuntimeEnvironment.getApplication()).DeleteUser();
        LocalUser.clear();
    }

    /** Idles the main looper until done holds (replies from the stand-in come on other threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The me tab alone, as MainActivity shows it. */
    private MainActivity meTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("buttonIdArray", new int[]{4});
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The next screen of this app that from started, built and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())));
        assertTrue("opens " + type.getSimpleName(), intent != null);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Back on the me tab: it re-reads the login state. */
    private MainActivity backToMeTab() {
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        assertTrue(shadowOf((android.view.View) a.findViewById(id)).checkedPerformClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through LoginActivity, opened from the logged-out me tab's user name. */
    private LoginActivity login(MainActivity me, String phone, String password) throws InterruptedException {
        click(me, R.id.user_name);
        final LoginActivity login = next(me, LoginActivity.class);
        type(login, R.id.phon_et, phone);
        type(login, R.id.pass_et, password);
        click(login, R.id.loading_tv);
        await(login::isFinishing);
        return login;
    }

    @Test
    public void phoneLoginShowsUserOnMeTabAndLogsIntoLive() throws InterruptedException {
        MainActivity me = meTab();
        assertEquals("登录/注册", text(me, R.id.user_name));
        login(me, "13800000001", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        UserSession session = UserSession.getInstance();
        assertEquals("1001", session.getUid());
        assertEquals("at-1001", session.getAccessToken());
        assertEquals("phone", session.getLoginType());
        assertEquals("体验用户", UserDao.getInstance(me).getUser().getName());

        // the live module's login by the VR uid: the live user with its token and NIM account
        await(() -> LocalUser.getLocalUser().uid == 1001);
        assertEquals("lt-1001", LocalUser.getLocalUser().token);
        assertEquals("1001", LocalUser.getOpenId());
        // NIM gets the account the live backend gave; its own service cannot run here, so it stays logged out
        assertEquals("nim1001", LocalUser.getNimLoginInfo().getAccount());
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());

        me = backToMeTab();
        assertEquals("体验用户", text(me, R.id.user_name));
        assertEquals("余额：" + BrivaRixUser.getBalance(), text(me, R.id.textCoin));
    }

    @Test
    public void loginRefusesIncompleteInputAndWrongPassword() throws InterruptedException {
        MainActivity me = meTab();
        click(me, R.id.user_name);
        LoginActivity login = next(me, LoginActivity.class);
        type(login, R.id.phon_et, "13800000001");
        type(login, R.id.pass_et, "12345");
        assertFalse(login.findViewById(R.id.loading_tv).isEnabled());
        type(login, R.id.phon_et, "");
        type(login, R.id.pass_et, "123456");
        assertFalse(login.findViewById(R.id.loading_tv).isEnabled());

        type(login, R.id.phon_et, "1380000");
        type(login, R.id.pass_et, "123456");
        click(login, R.id.loading_tv);
        assertEquals("手机号非法", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(login, R.id.phon_et));

        type(login, R.id.phon_et, "13800000001");
        type(login, R.id.pass_et, "654321");
        click(login, R.id.loading_tv);
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserSession.getInstance().getLoginState());
        assertNull(UserDao.getInstance(login).getUser());
    }
}
