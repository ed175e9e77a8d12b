package com.qualelio.vrpdlplayer.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.click;
import static com.qualelio.vrpdlplayer.Ui.login;
import static com.qualelio.vrpdlplayer.Ui.next;
import static com.qualelio.vrpdlplayer.Ui.text;
import static com.qualelio.vrpdlplayer.Ui.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import cn.brivarix.live.api.BrivaRixUser;
import cn.brivarix.live.bean.LocalUser;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.Ui;
import com.qualelio.vrpdlplayer.service.UpdateService;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The account jobs from the me tab, against the backend stand-in. The seeded account 13800000001 /
 * 123456 is user 1001; each job that changes an account uses one of its own (stubs/server/account.json).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private ActivityController<MainActivity> main;

    /**
     * Clears the session, the stored user and the live user. Without this, a login carries over
     * and the next test's logged-out name check fails.
     */
    @After
    public void forgetUser() {
        UserSession.getInstance().reset();
        UserDao.getInstance(RuntimeEnvironment.getApplication()).DeleteUser();
        LocalUser.clear();
    }

    /** The me tab alone, as MainActivity shows it. */
    private MainActivity meTab() {
        // The controller is kept so backToMeTab can pause and resume the same activity.
        main = Ui.tabs(4);
        return main.get();
    }

    /** Back on the me tab: it re-reads the login state. */
    private MainActivity backToMeTab() {
        // The pause and resume run the tab's resume path, which re-reads the login state. Idling
        // then runs the view updates it posted.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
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
        // A five-character password, or an empty phone, keeps the login button disabled.
        assertFalse(login.findViewById(R.id.loading_tv).isEnabled());
        type(login, R.id.phon_et, "");
        type(login, R.id.pass_et, "123456");
        assertFalse(login.findViewById(R.id.loading_tv).isEnabled());

        // Seven digits are enough to enable the button, but the number is refused on click and the
        // phone field is cleared.
        type(login, R.id.phon_et, "1380000");
        type(login, R.id.pass_et, "123456");
        click(login, R.id.loading_tv);
        assertEquals("手机号非法", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(login, R.id.phon_et));

        type(login, R.id.phon_et, "13800000001");
        type(login, R.id.pass_et, "654321");
        click(login, R.id.loading_tv);
        // The password check comes back asynchronously. On failure the screen stays open, with no
        // session and no stored user.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserSession.getInstance().getLoginState());
        assertNull(UserDao.getInstance(login).getUser());
    }

    @Test
    public void socialLoginsReportNoAppAndStayLoggedOut() throws InterruptedException {
        MainActivity me = meTab();
        click(me, R.id.user_name);
        LoginActivity login = next(me, LoginActivity.class);
        click(login, R.id.btn_login_weixin);
        assertEquals("请先下载微信", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.btn_login_qq, R.id.btn_login_sian_weibo}) {
            // The reset makes each pass read its own toast, not the one left by the previous
            // button.
            ShadowToast.reset();
            click(login, id);
            assertEquals("第三方登录失败", ShadowToast.getTextOfLatestToast());
            // The progress dialog opened for the attempt must be closed again after the failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertFalse(login.isFinishing());
        assertFalse(UserSession.getInstance().getLoginState());
    }

    /** The last code the stand-in sent to phone by SMS (written to its log). */
    static String smsCode(String phone) throws IOException {
        // The path is relative to the working directory. A missing log throws IOException.
        String log = new String(Files.readAllBytes(Paths.get("target/stub-server/server.log")), StandardCharsets.UTF_8);
        // Phone numbers are digits only, so they need no quoting in the pattern. For example, "SMS
        // to 13900001234: x code 482913" gives "482913".
        Matcher m = Pattern.compile("SMS to " + phone + ": \\S+ code (\\d+)").matcher(log);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    private RegisterActivity registerScreen() {
        MainActivity me = meTab();
        click(me, R.id.user_name);
        LoginActivity login = next(me, LoginActivity.class);
        click(login, R.id.phon_rjs);
        return next(login, RegisterActivity.class);
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerWithSmsCodeLogsTheNewUserIn() throws Exception {
        RegisterActivity register = registerScreen();
        type(register, R.id.phon_et, "13900001234");
        type(register, R.id.pwd_et, "abc123");
        click(register, R.id.getcode);
        awaitToast("验证码已发送");
        // The code is read only after the sent toast, when the log already holds it.
        type(register, R.id.yzm_et, smsCode("13900001234"));
        click(register, R.id.rjs_tv);
        await(register::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("用户1234", UserSession.getInstance().getName());
        String uid = UserDao.getInstance(register).getUser().getUid();
        // The stored uid is a string and the live uid a number, so they are compared as text.
        await(() -> String.valueOf(LocalUser.getLocalUser().uid).equals(uid));
        assertEquals(1, LocalUser.getLocalUser().first); // new to the live side
    }

    @Test
    public void registerRefusesTakenPhoneAndWrongCode() throws Exception {
        RegisterActivity register = registerScreen();
        type(register, R.id.phon_et, "13800000001");
        type(register, R.id.pwd_et, "abc123");
        click(register, R.id.getcode);
        awaitToast("该手机号已注册");
        // The button text is unchanged, so no countdown started for a refused phone.
        assertEquals("获取验证码", text(register, R.id.getcode));

        type(register, R.id.phon_et, "13900005678");
        type(register, R.id.pwd_et, "abc123");
        click(register, R.id.getcode);
        awaitToast("验证码已发送");
        // Whichever code was sent, this picks one that differs from it.
        type(register, R.id.yzm_et, smsCode("13900005678").equals("111111") ? "222222" : "111111");
        click(register, R.id.rjs_tv);
        awaitToast("验证码错误");
        assertFalse(register.isFinishing());
        assertFalse(UserSession.getInstance().getLoginState());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        MainActivity me = meTab();
        click(me, R.id.user_name);
        LoginActivity login = next(me, LoginActivity.class);
        click(login, R.id.find_pwd);
        FindPwdActivity find = next(login, FindPwdActivity.class);
        // This account exists only for the reset, so the seeded account's password stays valid for
        // the other tests.
        type(find, R.id.phon_et, "13800001102");
        type(find, R.id.pwd_et, "newpass1");
        click(find, R.id.getcode);
        awaitToast("验证码已发送");
        type(find, R.id.yzm_et, smsCode("13800001102"));
        click(find, R.id.rjs_tv);
        await(find::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        click(me, R.id.user_name);
        login = next(me, LoginActivity.class);
        // After the reset, the old password must fail before the new one succeeds.
        type(login, R.id.phon_et, "13800001102");
        type(login, R.id.pass_et, "123456");
        click(login, R.id.loading_tv);
        awaitToast("密码错误");
        type(login, R.id.pass_et, "newpass1");
        click(login, R.id.loading_tv);
        await(login::isFinishing);
        assertEquals("1102", UserSession.getInstance().getUid());
    }

    @Test
    public void logoutFromSettingsForgetsUser() throws Exception {
        MainActivity me = meTab();
        login(me, "13800001101", "123456");
        await(() -> LocalUser.getLocalUser().uid == 1101);
        me = backToMeTab();
        assertEquals("林小雨", text(me, R.id.user_name));

        click(me, R.id.setting);
        SettingActivity setting = next(me, SettingActivity.class);
        click(setting, R.id.tuichu_tv);
        await(setting::isFinishing);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertNull(UserDao.getInstance(me).getUser());
        await(LocalUser::isVisitor); // the live side logged out too

        me = backToMeTab();
        assertEquals("登录/注册", text(me, R.id.user_name));
        assertEquals("未登录", text(me, R.id.textCoin));
    }

    @Test
    public void profileChangesNicknameAndPasswordAfterCheckingTheOldOne() throws Exception {
        MainActivity me = meTab();
        login(me, "13800001103", "123456");
        await(() -> LocalUser.getLocalUser().uid == 1103);
        me = backToMeTab();
        click(me, R.id.user_icon);
        PersonalActivity personal = next(me, PersonalActivity.class);
        assertEquals("陈晓晓", text(personal, R.id.personal_nickname));

        click(personal, R.id.personal_change_nickname);
        NicknameActivity nickname = next(personal, NicknameActivity.class);
        type(nickname, R.id.nickname_et, "晓晓new");
        click(nickname, R.id.save_tv);
        await(nickname::isFinishing);
        assertEquals("更改昵称成功", ShadowToast.getTextOfLatestToast());
        await(() -> "晓晓new".equals(LocalUser.getLocalUser().nickname)); // live mod_user_info
        assertEquals("晓晓new", UserDao.getInstance(me).getUser().getName());

        click(personal, R.id.personal_change_password);
        ChangePWDActivity change = next(personal, ChangePWDActivity.class);
        // The old password is checked first. Only that field is retyped afterwards; the new and
        // confirm fields keep their text.
        type(change, R.id.input_old_pwd, "000000");
        type(change, R.id.input_new_pwd, "abc456");
        type(change, R.id.input_confirm_pwd, "abc456");
        change.findViewById(R.id.txt_right).performClick();
        awaitToast("当前密码错误");
        type(change, R.id.input_old_pwd, "123456");
        change.findViewById(R.id.txt_right).performClick();
        await(change::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        me = backToMeTab();
        assertEquals("晓晓new", text(me, R.id.user_name));
    }

    @Test
    public void settingsClearCacheAndOfferNewerVersion() throws Exception {
        MainActivity me = meTab();
        // 4096 bytes show as "4.00KB". After clearing, the size shows as "0.00kb", in lower case,
        // and both forms are checked.
        Files.write(new File(me.getCacheDir(), "cached.img").toPath(), new byte[4096]);
        // Waits for the version check run at start to store its result, which the version dialog
        // shows.
        await(() -> !TextUtils.isEmpty(ConfigPrefs.getString(me, "versionName", null))); // the start's version check
        click(me, R.id.setting);
        SettingActivity setting = next(me, SettingActivity.class);
        assertEquals("4.00KB", text(setting, R.id.cacheSize));
        click(setting, R.id.ll_clear);
        assertEquals("0.00kb", text(setting, R.id.cacheSize));
        assertEquals(0, me.getCacheDir().list().length);

        click(setting, R.id.ll_chackVs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.versionlog)).getText().toString().startsWith("修复已知问题"));
        dialog.findViewById(R.id.buttonok).performClick();
        // If UpdateService is never started, getNextStartedService returns null and the loop ends
        // in a NullPointerException, not a failed assertion.
        Intent service;
        do {
            service = shadowOf(setting).getNextStartedService(); // NIM's own services come first
        } while (!UpdateService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric only records started services, so the update service is created and started
        // here by hand.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        DownloadManager dm = (DownloadManager) me.getSystemService(Context.DOWNLOAD_SERVICE);
        // The query lists the requests the service enqueued. The first must be the APK from the
        // version check.
        Cursor download = dm.query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertEquals("http://apk.example/apk/app.apk", download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
    }
}
