package com.qualelio.vrpdlplayer.modules.main;

import static com.qualelio.vrpdlplayer.StandIn.rows;
import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.click;
import static com.qualelio.vrpdlplayer.Ui.next;
import static com.qualelio.vrpdlplayer.Ui.text;
import static com.qualelio.vrpdlplayer.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.brivarix.live.bean.LocalUser;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.StandIn;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.constants.DownloadConfig;
import com.qualelio.vrpdlplayer.modules.video.VideoInfoActivity;
import com.qualelio.vrpdlplayer.modules.video.VideoPlayerActivity;
import com.qualelio.vrpdlplayer.modules.video.down.db.DownloadStateManager;
import com.qualelio.vrpdlplayer.modules.video.down.service.DownloadService;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.widget.TitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The old account screens, each started by Android, against the stand-in's /home services. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountScreensTest {

    @After
    public void forgetUser() {
        // Every store of the user is cleared so that one test's login does not carry into the
        // next.
        UserSession.getInstance().reset();
        UserDao.getInstance(RuntimeEnvironment.getApplication()).DeleteUser();
        LocalUser.clear();
    }

    private static LoadActivity login(String phone, String password) {
        // setupActivity runs the screen through resume, so its views are ready for typing.
        LoadActivity login = Robolectric.setupActivity(LoadActivity.class);
        type(login, R.id.phoneEdit, phone);
        type(login, R.id.passwordEdit, password);
        click(login, R.id.loginBtn);
        return login;
    }

    /** The last reset code the stand-in "sent" to phone (written to its log, as a gateway sends an SMS). */
    private static String smsCode(String phone) throws Exception {
        // The path is relative to the working directory the tests run in.
        List<String> log = Files.readAllLines(Paths.get("target/stub-server/server.log"));
        String code = null;
        for (String line : log) {
            // The last match wins, so a resent code replaces an earlier one. The code is the
            // line's last six characters, and the result is null if no code was sent.
            if (line.startsWith("SMS to " + phone + ": reset_pwd code ")) code = line.substring(line.length() - 6);
        }
        return code;
    }

    /** Log in; the balance shows, and opens the recharge centre with the same balance and its records. */
    @Test
    public void loginThenBalanceAndRecords() throws Exception {
        LoadActivity login = login("13800000001", "123456");
        // A successful login finishes the screen. Waiting for that also means the user id has been
        // stored.
        await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", ConfigPrefs.getString(login, PrefKeys.KEY_USER_ID, null));

        MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
        // The balance arrives in the background. The recharge screen then shows it without a wait.
        await(() -> text(account, R.id.coinCount).equals("520"));
        click(account, R.id.coinLayout);
        DuolaCoinActivity recharge = next(account, DuolaCoinActivity.class);
        assertEquals("520", text(recharge, R.id.coins));
        // Records open from the title bar's right text.
        click(((TitleBar) recharge.findViewById(R.id.titlebar)).getRightText());
        RechargeHistoryActivity records = next(recharge, RechargeHistoryActivity.class);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recycle_view);
        // Position 0 is laid out, so its view holder is not null.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("C8216150000", ((android.widget.TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.order_num)).getText().toString());
    }

    /** With the phone empty, login cannot be pressed; an empty password is refused by the service. */
    @Test
    public void loginWithEmptyFields() throws Exception {
        LoadActivity screen = Robolectric.setupActivity(LoadActivity.class);
        type(screen, R.id.phoneEdit, "");
        // An empty phone keeps the button disabled, so the empty-password case below types a
        // phone.
        assertFalse(screen.findViewById(R.id.loginBtn).isEnabled());
        LoadActivity login = login("13800000001", "");
        // An empty password is still sent, and the screen stays open on the server's refusal.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    /** Forgot password: a code to the phone, the code, a new password; the new one logs in. */
    @Test
    public void resetPasswordThenLogin() throws Exception {
        LoadActivity start = Robolectric.setupActivity(LoadActivity.class);
        type(start, R.id.phoneEdit, "13800001801");
        click(start, R.id.forgetBtn);
        // The toast comes only after the code has been sent, so the log already holds it.
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        FindPwdActivity2 code = next(start, FindPwdActivity2.class);
        type(code, R.id.editPhoneNum, smsCode("13800001801"));
        click(code, R.id.makeSure);
        FindPwdActivity3 reset = next(code, FindPwdActivity3.class);
        type(reset, R.id.newPasswordEdit, "654321");
        click(reset, R.id.makeSure);
        await(reset::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        LoadActivity login = login("13800001801", "654321");
        await(login::isFinishing);
        assertEquals("1801", ConfigPrefs.getString(login, PrefKeys.KEY_USER_ID, null));
    }

    /** A short password cannot be sent, one with a space is refused, a wrong code too. */
    @Test
    public void resetRefusesShortPasswordSpaceAndWrongCode() throws Exception {
        // Starts the last step directly, with a code the server will refuse.
        Intent intent = new Intent().putExtra("phone", "13800001801").putExtra("code", "000000");
        FindPwdActivity3 reset = Robolectric.buildActivity(FindPwdActivity3.class, intent).setup().get();
        type(reset, R.id.newPasswordEdit, "123");
        // Three characters keep the button disabled.
        assertFalse(reset.findViewById(R.id.makeSure).isEnabled());
        type(reset, R.id.newPasswordEdit, "abc def");
        click(reset, R.id.makeSure);
        // The space check runs on the phone, with a toast, before anything is sent.
        assertEquals("密码中不能包含空格", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.newPasswordEdit, "abcdef");
        click(reset, R.id.makeSure);
        // A valid password reaches the server, which refuses the code, and the screen stays open.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
    }

    /** My follows: unfollowing drops a user; a user opens their videos, a video its detail. */
    @Test
    public void followsUnfollowAndVideos() throws Exception {
        StandIn.loggedIn(1803); // a user of its own: this test changes what is stored
        MyFollowActivity follows = Robolectric.setupActivity(MyFollowActivity.class);
        ListView list = (ListView) follows.findViewById(R.id.follow_list);
        // Two follows at first.
        await(() -> list.getChildCount() == 2);
        click(list.getChildAt(0).findViewById(R.id.follow_cancel));
        // The removal follows a request, so the new count is awaited.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("[旅行的猫]", rows(list, R.id.follow_nickname).toString());

        // Only the position matters to this click, so no view is passed.
        list.performItemClick(null, 0, 0);
        UserFollowActivity user = next(follows, UserFollowActivity.class);
        assertEquals("旅行的猫", text(user, R.id.nick_name));
        AdapterView<?> videos = (AdapterView<?>) user.findViewById(R.id.video_list);
        await(() -> videos.getAdapter().getCount() == 2);
        assertEquals("[深海鲸歌, 雪山滑翔]", rows(videos, R.id.video_title).toString());
        // The second video's id, 9004, goes to the detail screen as a string extra.
        videos.performItemClick(null, 1, 1);
        assertEquals("9004", next(user, VideoInfoActivity.class).getIntent().getStringExtra("id"));
    }

    /** My headset: a brand's model is chosen and saved, and shows the next time. */
    @Test
    public void headsetChosenAndSaved() throws Exception {
        StandIn.loggedIn(1803);
        EquipmentActivity equip = Robolectric.setupActivity(EquipmentActivity.class);
        // Waits for both the adapter and three laid-out brand cells.
        await(() -> equip.equipGrid.getAdapter() != null && equip.equipGrid.getChildCount() == 3);
        assertEquals("请选择您的VR设备", text(equip, R.id.txt_title));
        // The second brand opens a popup of its models. Picking the first one updates the title
        // before anything is saved.
        equip.equipGrid.performItemClick(equip.equipGrid.getChildAt(1), 1, 1);
        ((ListView) equip.popupWindow.getContentView().findViewById(R.id.popupListView)).performItemClick(null, 0, 0);
        assertEquals("当前设备：小宅 Z4", text(equip, R.id.txt_title));
        click(equip, R.id.makeSure);
        await(equip::isFinishing);

        // A new screen reads the saved choice back.
        EquipmentActivity again = Robolectric.setupActivity(EquipmentActivity.class);
        await(() -> text(again, R.id.txt_title).equals("当前设备：小宅 Z4"));
    }

    /** Feedback: the text is sent and the screen thanks the user; no text, nothing sent. */
    @Test
    public void feedbackSent() throws Exception {
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        type(feedback, R.id.contentEdit, "");
        // Empty content keeps sending disabled.
        assertFalse(feedback.findViewById(R.id.makeSure).isEnabled());
        type(feedback, R.id.contentEdit, "希望增加更多太空视频");
        type(feedback, R.id.contactEdit, "13800000001");
        click(feedback, R.id.makeSure);
        await(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    /** Messages: the screen shows. */
    @Test
    public void messagesShow() {
        MsgActivity msg = Robolectric.setupActivity(MsgActivity.class);
        assertEquals("消息", text(msg, R.id.bartext));
    }

    /** My downloads: a finished download plays in the player; a long press deletes it and its file. */
    @Test
    public void downloadsPlayAndDelete() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class).putExtra("flag", "startDownload")
                .putExtra("downloadUrl", "http://cdn.player.example/old/9003.mp4").putExtra("name", "深海鲸歌.mp4");
        // Starts the download the way the old detail screen does, with the startDownload flag.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1); // as the old video detail starts it
        File file = new File(DownloadConfig.DOWNLOAD_DIR, "深海鲸歌.mp4");
        DownloadStateManager states = new DownloadStateManager(RuntimeEnvironment.getApplication());
        // State 0 on the first record marks the download finished, which the list below relies on.
        await(() -> !states.getFileStates().isEmpty() && states.getFileStates().get(0).getState() == 0);

        MyDownLoadActivity downloads = Robolectric.setupActivity(MyDownLoadActivity.class);
        ListView list = (ListView) downloads.findViewById(R.id.res_lv);
        list.performItemClick(null, 0, 0);
        // A tap plays the local file's path in the player.
        Intent player = shadowOf(downloads).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(file.getPath(), player.getData().getPath());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // A long press asks first. Confirming removes the row, the file and its stored state.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(file.exists());
        assertTrue(states.getFileStates().isEmpty());
    }

    /** Daily sign-in: the days signed so far; before the first sign-in, the days to come. */
    @Test
    public void signInDays() throws Exception {
        StandIn.loggedIn(1001);
        DaySignActivity signed = Robolectric.setupActivity(DaySignActivity.class);
        // A set adapter means the days have loaded.
        await(() -> signed.listView.getAdapter() != null);
        assertEquals("[第1天  已签到, 第2天  已签到, 第3天  已签到]", rows(signed.listView, android.R.id.text1).toString());

        // A user who has never signed in gets seven unsigned days instead.
        StandIn.loggedIn(1802);
        DaySignActivity fresh = Robolectric.setupActivity(DaySignActivity.class);
        await(() -> fresh.listView.getAdapter() != null);
        assertEquals(7, fresh.listView.getAdapter().getCount());
        assertEquals("第7天  未签到", rows(fresh.listView, android.R.id.text1).get(6));
    }

    /** Share to earn: the invite ranking; the invite row opens the rules page. */
    @Test
    public void inviteRankingAndRules() throws Exception {
        MakeDuolaActivity earn = Robolectric.setupActivity(MakeDuolaActivity.class);
        await(() -> earn.rankList.getAdapter() != null);
        // Each row has rank and name in text1, and invites and reward in text2.
        assertEquals("[1. 夜读老陈, 2. 体验用户]", rows(earn.rankList, android.R.id.text1).toString());
        assertEquals("邀请5人  获得500多拉", rows(earn.rankList, android.R.id.text2).get(1));

        click(earn, R.id.inviteLayout);
        RuleActivity rules = next(earn, RuleActivity.class);
        // The loaded URL is trimmed before it is compared.
        assertEquals("http://www.videoshop.example/index/invite_rule",
                shadowOf((WebView) rules.findViewById(R.id.web_view)).getLastLoadedUrl().trim());
    }

    /** Logged out, the account screens get the service's answer. */
    @Test
    public void loggedOutIsAskedToLogIn() throws Exception {
        // With no user stored, each screen's request is refused and the server's message is shown
        // as a toast.
        Robolectric.setupActivity(MyCollectionAcitivity.class);
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so that the second wait cannot pass on the first toast.
        ShadowToast.reset();
        Robolectric.setupActivity(EquipmentActivity.class);
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
