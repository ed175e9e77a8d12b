package cn.brivarix.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivarix.live.activity.liveroom.PlayExitActivity;
import cn.brivarix.live.bean.LivePlayExtras;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.RoomInfo;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.fragment.AttentionFragment;
import cn.brivarix.live.module.recharge.RechargeActivity;
import cn.brivarix.live.fragment.HotRoomsFragment;
import cn.brivarix.live.ui.dialog.ConnectMicOptionDialog;
import cn.brivarix.live.ui.dialog.FollowDialog;
import cn.brivarix.live.ui.dialog.FreeGiftDialog;
import cn.brivarix.live.ui.dialog.LiveTaskDialog;
import cn.brivarix.live.ui.dialog.ShareScreenshotDialog;
import cn.brivarix.live.ui.dialog.UserInfoDialog;
import cn.brivarix.live.activity.usercenter.PostMsgActivity;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.util.network.HttpHandler;

import com.ksyun.media.player.KSYTextureView;
import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.Ui;
import com.qualelio.vrpdlplayer.modules.main.LoginActivity;
import com.qualelio.vrpdlplayer.modules.main.UserDao;
import com.qualelio.vrpdlplayer.modules.main.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The live room's jobs, each from the live tab's hot list on the backend stand-in, as a user on
 * Wi-Fi does them. Each job logs in with its own seeded account (stubs/server/liveroom.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {

    /** The screens a test opened, closed after it as Android would (they leave the bus and the room). */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @After
    public void closeScreens() {
        // Only screens not yet destroyed are closed, since a test may destroy its room itself, as
        // watchRoom does. The list is then cleared so the next test starts with none.
        for (ActivityController<?> screen : OPENED) if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        OPENED.clear();
        forgetUser();
    }

    /**
     * This clears the session, the stored user and LocalUser, so the next login, or a visitor
     * check, starts from no user.
     */
    public void forgetUser() {
        UserSession.getInstance().reset();
        UserDao.getInstance(RuntimeEnvironment.getApplication()).DeleteUser();
        LocalUser.clear();
    }

    /** Join, the stream plays, the anchor in the header; back, confirm, and the room is left. */
    @Test
    public void watchRoom() throws Exception {
        MainActivity main = liveTab("13800001501", 1501);
        ActivityController<PlayActivity> room = open(main, "云南古城夜景");
        PlayActivity play = room.get();
        // Playback is checked only once the loading view has gone.
        await(() -> !play.findViewById(R.id.play_loading).isShown());
        assertTrue(((KSYTextureView) play.findViewById(R.id.video_view)).isPlaying());
        assertTrue(shows(play.getWindow().getDecorView(), "旅行的猫"));
        // The count includes this viewer while watching. It returns to 300 only after the room
        // screen is destroyed.
        assertEquals(301, roomInfo(3003).online);

        play.onBackPressed();
        tap(ShadowDialog.getLatestDialog(), play.getString(R.string.brivarix_confirm_text));
        assertTrue(play.isFinishing());
        // Robolectric does not drive the lifecycle after finish(), so the screen is destroyed here
        // before leaving is checked.
        room.pause().stop().destroy();
        await(() -> roomInfo(3003).online == 300);
    }

    /** A show that ended while the list was open leads to the exit page; logged out, to login. */
    @Test
    public void endedShowAndLoggedOutUser() throws Exception {
        MainActivity main = liveTab("13800001504", 1504);
        // The row is found before the show is stopped, so the tap goes to a room the list still
        // shows.
        View row = row(main, "山谷里唱歌");
        // Another user's app (uid 2005) stops room 3005 through the backend command.
        post("stop_live", "{\"uid\":2005,\"data\":{\"rid\":3005}}");
        Ui.click(row);
        PlayActivity play = Ui.next(main, PlayActivity.class);
        await(play::isFinishing);
        PlayExitActivity exit = Ui.next(play, PlayExitActivity.class);
        assertEquals("山野歌者", Ui.text(exit, R.id.tv_exit_nickname));

        // Main stays open while the user is dropped, so the next room is entered as a visitor.
        forgetUser();
        PlayActivity visitor = open(main, "晚间聊天室").get();
        await(() -> visitor.joinRoomResp != null);
        assertTrue(LocalUser.isVisitor());
        Ui.click(visitor, R.id.iv_msg);
        Ui.next(visitor, LoginActivity.class);
    }

    /**
     * Watching an anchor not yet followed, the follow prompt comes after three minutes; following
     * from it hides the header's follow button, and the followed list then holds the room.
     */
    @Test
    public void followAnchor() throws Exception {
        MainActivity main = liveTab("13800001507", 1507);
        PlayActivity play = open(main, "深夜读书会").get();
        View followButton = play.findViewById(R.id.uib_userinfo).findViewById(R.id.btn_follow);
        assertTrue(followButton.isShown());
        // This moves the main looper's clock three minutes, so the prompt's delay passes without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> ShadowDialog.getLatestDialog() instanceof FollowDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        Ui.click(prompt.findViewById(R.id.btn_ok));
        await(() -> !followButton.isShown());

        // A new main screen loads the followed list anew, so it holds the room just followed.
        MainActivity relaunched = opened(Ui.tabs(3)).get();
        View followed = row(relaunched, AttentionFragment.class, "深夜读书会");
        Ui.click(followed);
        Intent intent = shadowOf(relaunched).getNextStartedActivity();
        assertEquals(3004, ((LivePlayExtras) intent.getParcelableExtra("LIVE_PLAY_EXTRAS")).mRoomId);
    }

    /**
     * The gift panel: the first gift, "other count" typed as 3, send: the balance falls by 3 roses
     * and the room's list shows the gift; a sports car costs more than is left: the recharge prompt
     * opens the recharge screen.
     */
    @Test
    public void sendGift() throws Exception {
        MainActivity main = liveTab("13800001502", 1502);
        PlayActivity play = open(main, "深夜读书会").get();
        Ui.click(play, R.id.iv_send_gift);
        // The gift panel is a popup window, not a dialog, so it is reached through the
        // application's latest popup.
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        await(() -> row(panel, "1000") != null);
        Ui.click(panel.findViewById(R.id.fl_inputgroup));
        // The count list is the content's first child; the test takes its last item as the
        // free-entry count.
        ListView counts = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(counts).performItemClick(counts.getCount() - 1);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_input)).setText("3");
        Ui.click(input.findViewById(R.id.btn_ok));
        View send = panel.findViewById(R.id.btn_send_gift);
        await(send::isShown);
        Ui.click(send);
        // The panel's coin text and LocalUser must both read 497 after the three roses.
        await(() -> "497".equals(((TextView) panel.findViewById(R.id.tv_charge_coin)).getText().toString()));
        assertEquals(497, LocalUser.getLocalUser().balance);

        Ui.click(row(panel, "1000"));
        Ui.click(panel.findViewById(R.id.btn_send_gift));
        // This waits for a new dialog, not the count input that may still be the latest one.
        await(() -> ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog(), play.getString(R.string.brivarix_ok_text));
        assertEquals(RechargeActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        // A refused send leaves the balance unchanged.
        assertEquals(497, LocalUser.getLocalUser().balance);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        await(() -> shows(play.getWindow().getDecorView(), "送了3个玫瑰"));
    }

    /** Watching long enough, the diamond button can be tapped: the diamonds come with a dialog. */
    @Test
    public void freeDiamonds() throws Exception {
        MainActivity main = liveTab("13800001509", 1509);
        PlayActivity play = open(main, "深夜读书会").get();
        View diamonds = play.findViewById(R.id.fgv_freegift);
        // The countdown text hides once enough watching time has passed; only then is the button
        // tapped.
        await(() -> diamonds.isShown() && !diamonds.findViewById(R.id.tv_time).isShown());
        Ui.click(diamonds.findViewById(R.id.iv_giftbtn));
        await(() -> ShadowDialog.getLatestDialog() instanceof FreeGiftDialog);
        assertEquals("免费领取 5 爱钻", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_award)).getText().toString());
        assertEquals(5, LocalUser.getLocalUser().balance);
    }

    /** The task panel lists the watch stages and the quests; a finished quest's reward is claimed. */
    @Test
    public void liveTasks() throws Exception {
        MainActivity main = liveTab("13800001506", 1506);
        PlayActivity play = open(main, "深夜读书会").get();
        Ui.click(play, R.id.rl_livetask);
        Dialog tasks = ShadowDialog.getLatestDialog();
        assertTrue(tasks instanceof LiveTaskDialog);
        await(() -> row(tasks.getWindow().getDecorView(), "直播间截图3次 (3/3)") != null);
        assertTrue(shows(tasks.getWindow().getDecorView(), "看直播领爱钻"));
        Ui.click(row(tasks.getWindow().getDecorView(), "直播间截图3次 (3/3)").findViewById(R.id.tsv_task));
        // The reward's 8 diamonds are part of the 18 reached here.
        await(() -> LocalUser.getLocalUser().balance == 18);
        assertEquals("领取成功，获得8爱钻", ShadowToast.getTextOfLatestToast());
    }

    /** The ranking, the anchor's contribution list and the float button open the stand-in's pages. */
    @Test
    public void rankingContributionAndFloatPages() throws Exception {
        MainActivity main = liveTab("13800001501", 1501);
        PlayActivity play = open(main, "深夜读书会").get();
        String[] pages = {"http://nh5.appsite.example/live/ranking.html", "http://nh5.appsite.example/live/contrib.html?tuid=2004",
                "http://nh5.appsite.example/live/event.html?rid=3004&click=1"};
        String[] heads = {"<h1>主播榜</h1>", "<h1>夜读老陈的贡献榜</h1>", "<h1>读书月</h1>"};
        int[] buttons = {R.id.iv_ranking, R.id.ll_tv_coin, R.id.float_view};
        for (int i = 0; i < pages.length; i++) {
            // Without this pause the next tap would fall inside the room's 200 ms guard and be
            // ignored.
            pause(play);
            Ui.click(play, buttons[i]);
            // Robolectric does not start the next activity by itself, so WebActivity is built from
            // the intent the tap produced.
            WebActivity web = opened(Robolectric.buildActivity(WebActivity.class, shadowOf(play).getNextStartedActivity()).setup()).get();
            assertEquals(pages[i], shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl());
            // The page is also fetched directly, so the URL is known to serve the expected
            // heading.
            assertTrue(get(pages[i]).contains(heads[i]));
        }
    }

    /**
     * A room administrator: the anchor's card (follow, then a report with a screenshot that goes
     * to the upload bucket), a viewer's card (silence, then let speak again, each confirmed).
     */
    @Test
    public void userCardReportAndModeration() throws Exception {
        MainActivity main = liveTab("13800001503", 1503);
        PlayActivity play = open(main, "深夜读书会").get();
        Ui.click(play, R.id.uib_userinfo);
        await(() -> ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("夜读老陈", text(card, R.id.tv_nickname));
        Ui.click(card.findViewById(R.id.btn_follow));
        String[] follow = play.getResources().getStringArray(R.array.brivarix_follow_tips);
        // After following, the button reads the second entry of brivarix_follow_tips.
        await(() -> text(card, R.id.btn_follow).equals(follow[1]));
        assertEquals("举报", text(card, R.id.tv_action));
        Ui.click(card.findViewById(R.id.tv_action));
        Dialog reasons = ShadowDialog.getLatestDialog();
        await(() -> row(reasons.getWindow().getDecorView(), "广告欺诈") != null);
        Ui.click(row(reasons.getWindow().getDecorView(), "广告欺诈"));
        // Both the upload and the report call must be logged with 200; their order is not checked.
        await(() -> log().contains("PUT live-report.oss-cn-live.aliyuncs.com/report/1503-1.jpg -> 200") && log().contains("cgi-bin/report -> 200"));
        // The uploaded file read back as UTF-8 starts with replacement characters, which shows
        // binary data came back rather than a text page.
        assertTrue(get("http://images.liveapp.example/report/1503-1.jpg").startsWith("\uFFFD\uFFFD"));

        Ui.click(card.findViewById(R.id.iv_close));
        // The first online user is the viewer whose card is used for moderation.
        Ui.click(((ViewGroup) play.findViewById(R.id.rv_online_user)).getChildAt(0));
        await(() -> card.isShowing() && "安静的观众".equals(text(card, R.id.tv_nickname)));
        // In each step the action reads step[0], is tapped and confirmed, then flips to step[1].
        // The two steps silence the viewer and restore speech.
        for (String[] step : new String[][]{{"禁言", "解除禁言"}, {"解除禁言", "禁言"}}) {
            assertEquals(step[0], text(card, R.id.tv_action));
            Ui.click(card.findViewById(R.id.tv_action));
            tap(ShadowDialog.getLatestDialog(), play.getString(R.string.brivarix_confirm_text));
            await(() -> step[1].equals(text(card, R.id.tv_action)));
        }
        Ui.click(card.findViewById(R.id.btn_home));
        assertEquals(UserPageActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sharing: the share list hands the room's share content to the host's share hook (WeChat
     * here), the link is copied; the screenshot is saved (a task event) and shared the same way,
     * and "post" opens the post screen with it.
     */
    @Test
    public void shareRoomAndScreenshot() throws Exception {
        MainActivity main = liveTab("13800001510", 1510);
        PlayActivity play = open(main, "深夜读书会").get();
        Ui.click(play, R.id.iv_share);
        Dialog targets = ShadowDialog.getLatestDialog();
        await(() -> row(targets.getWindow().getDecorView(), "微信") != null);
        Ui.click(row(targets.getWindow().getDecorView(), "微信"));
        // The share hook answers with the toast "wx".
        await(() -> "wx".equals(ShadowToast.getTextOfLatestToast()));
        pause(play);
        Ui.click(play, R.id.iv_share);
        // The same dialog instance is shown again, so the held reference still works.
        await(() -> targets.isShowing() && row(targets.getWindow().getDecorView(), "复制链接") != null);
        Ui.click(row(targets.getWindow().getDecorView(), "复制链接"));
        ClipboardManager clipboard = (ClipboardManager) play.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://nh5.appsite.example/live/room.html?rid=3004", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        await(() -> "copy link".equals(ShadowToast.getTextOfLatestToast()));

        pause(play);
        Ui.click(play, R.id.iv_screenshot);
        Dialog shot = ShadowDialog.getLatestDialog();
        assertTrue(shot instanceof ShareScreenshotDialog);
        await(() -> play.getString(R.string.brivarix_screenshot_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Saving the screenshot counts for a quest, so the updata_quest call must reach the
        // backend.
        await(() -> log().contains("cgi-bin/updata_quest -> 200"));
        Ui.click(shot.findViewById(R.id.view_wechat));
        await(() -> "wx".equals(ShadowToast.getTextOfLatestToast()));
        Ui.click(shot.findViewById(R.id.view_dongtai));
        assertEquals(PostMsgActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The gift panel's red packet opens the send screen: under 100 diamonds it says so and cannot
     * send; 200 diamonds in 5 packets with no words typed (the greeting hint goes) leave the
     * balance; another 200 are more than is left.
     */
    @Test
    public void sendRedPacket() throws Exception {
        MainActivity main = liveTab("13800001505", 1505);
        PlayActivity play = open(main, "深夜读书会").get();
        // The first round, with no words, sends and leaves 100. In the second round 200 is more
        // than is left: the screen still finishes and the balance stays at 100.
        for (String message : new String[]{"", "大家晚上好"}) {
            pause(play);
            Ui.click(play, R.id.iv_send_gift);
            View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            await(() -> row(panel, "红包") != null);
            Ui.click(row(panel, "红包"));
            Ui.click(panel.findViewById(R.id.btn_send_gift));
            SendRedPacketActivity send = Ui.next(play, SendRedPacketActivity.class);
            // 50 is under the minimum, so the hint shows and sending stays disabled.
            Ui.type(send, R.id.tv_chargenum, "50");
            assertTrue(shows(send.getWindow().getDecorView(), send.getString(R.string.brivarix_live_redpacket_toast_1)));
            assertFalse(send.findViewById(R.id.btn_send).isEnabled());
            Ui.type(send, R.id.tv_packetnum, "5");
            Ui.type(send, R.id.tv_chargenum, "200");
            Ui.type(send, R.id.tv_leavemsg, message);
            Ui.click(send, R.id.btn_send);
            await(send::isFinishing);
            await(() -> LocalUser.getLocalUser().balance == 100);
        }
        // The latest toast is the refusal from the second round.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Chat: an empty line gets the code's own answer; a typed line finds NIM unreachable (its
     * server can't be had), so NIM login is retried and the user told. The emoji button opens the
     * fixed phrases (constant_content): a phrase goes out by send_chat. The magic text tab
     * (get_my_char_effects) is not owned yet: its shop button opens the store's list of it.
     */
    @Test
    public void chatAndFixedPhrases() throws Exception {
        MainActivity main = liveTab("13800001508", 1508);
        PlayActivity play = open(main, "深夜读书会").get();
        View container = play.findViewById(R.id.base_live_container);
        // lastHeight is read by reflection; it is the container's recorded height, the base for
        // the keyboard steps below.
        java.lang.reflect.Field last = container.getClass().getDeclaredField("lastHeight");
        last.setAccessible(true);
        int window = last.getInt(container);
        Ui.click(play, R.id.iv_msg);
        pause(play);
        // With the input open, both chat controls must be tappable.
        reachable(play, R.id.btn_send_msg, R.id.btn_add_more_emoji);
        Ui.click(play, R.id.btn_send_msg);
        await(() -> play.getString(R.string.brivarix_can_not_be_null).equals(ShadowToast.getTextOfLatestToast()));
        Ui.type(play, R.id.et_input, "主播晚上好");
        ((TextView) play.findViewById(R.id.et_input)).onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard's action key gives no key event
        pause(play);
        Ui.click(play, R.id.btn_send_msg);
        // NIM cannot be reached, so a typed line ends in the chat network error.
        await(() -> play.getString(R.string.brivarix_chat_net_error).equals(ShadowToast.getTextOfLatestToast()));

        // The text is cleared before the emoji panel is opened.
        Ui.type(play, R.id.et_input, "");
        // The emoji button is tapped while the room is laid out 300 px shorter, as with the
        // keyboard up. The room is then restored, as when the keyboard goes.
        keyboard(container, window - 300);
        Ui.click(play, R.id.btn_add_more_emoji);
        keyboard(container, window);
        await(() -> shows(play.getWindow().getDecorView(), "来了来了"));
        Ui.click(find(play.getWindow().getDecorView(), "来了来了"));
        await(() -> log().contains("cgi-bin/send_chat -> 200"));

        ((TabLayout) play.findViewById(R.id.brivarix_tl_fixtab)).getTabAt(1).select();
        await(() -> play.findViewById(R.id.brivarix_btn_goshop) != null && play.findViewById(R.id.brivarix_btn_goshop).isShown());
        Ui.click(play, R.id.brivarix_btn_goshop);
        await(() -> LiveScreensTest.startsNext(play, CommoditiesActivity.class)); // the room's event bus opens it a moment after the tap
        CommoditiesActivity store = opened(Robolectric.buildActivity(CommoditiesActivity.class, shadowOf(play).getNextStartedActivity()).setup()).get();
        await(() -> shows(store.getWindow().getDecorView(), "炫彩字"));
    }

    /** Asking to connect the mic: this version of the room supports no mic connection, and says so. */
    @Test
    public void connectMic() throws Exception {
        MainActivity main = liveTab("13800001511", 1511);
        PlayActivity play = open(main, "深夜读书会").get();
        pause(play);
        Ui.click(play, R.id.iv_connect_mic);
        await(() -> play.getString(R.string.brivarix_not_support_feature).equals(ShadowToast.getTextOfLatestToast()));
        // No mic option dialog may appear.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConnectMicOptionDialog);
    }

    // ---- a user's steps

    /** On Wi-Fi, logged in from the me tab, back on the live tab. */
    static MainActivity liveTab(String phone, long uid) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported before any screen opens.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = opened(Ui.tabs(3, 4)).get();
        Ui.click(main, R.id.mian_btn);
        Ui.login(main, phone, "123456");
        // Login counts as done only when LocalUser holds this account's uid; an earlier user's
        // object does not count.
        await(() -> LocalUser.getLocalUser() != null && LocalUser.getLocalUser().uid == uid);
        Ui.click(main, R.id.live_btn);
        return main;
    }

    /**
     * Taps the hot list's row of the room titled title: the room screen, shown. From here frames
     * are drawn as the clock moves, so the room's endless animations (a selected gift's pulse)
     * do not hold the looper.
     */
    static ActivityController<PlayActivity> open(MainActivity main, String title) throws Exception {
        Ui.click(row(main, title));
        // The choreographer is paused after the tap and before the room is built, so the room's
        // frames run only as await moves the clock.
        ShadowChoreographer.setPaused(true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PlayActivity> room = opened(Robolectric.buildActivity(PlayActivity.class, intent).setup());
        // A set joinRoomResp means the join answer has arrived.
        await(() -> room.get().joinRoomResp != null);
        PlayActivity play = room.get();
        boolean user = !LocalUser.isVisitor();
        // Visitors get neither the free diamond nor the task button, so only logged-in users wait
        // for them.
        await(() -> !user || play.findViewById(R.id.fgv_freegift).isShown() && play.findViewById(R.id.rl_livetask).isShown());
        reachable(play, R.id.uib_userinfo, R.id.ll_tv_coin, R.id.iv_msg, R.id.iv_send_gift, R.id.iv_share, R.id.iv_screenshot,
                R.id.iv_ranking, R.id.iv_connect_mic);
        if (user) reachable(play, R.id.iv_giftbtn, R.id.rl_livetask);
        // The float button exists only when the join answer carried one.
        if (play.joinRoomResp.floatbtn != null) reachable(play, R.id.float_view);
        return room;
    }

    /** Each control is shown with an area inside the screen, and a tap at its centre reaches it (no layer above takes it). */
    static void reachable(PlayActivity play, int... ids) {
        View root = play.getWindow().getDecorView();
        for (int id : ids) {
            View control = play.findViewById(id);
            String name = play.getResources().getResourceEntryName(id);
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            Rect box = new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight());
            assertTrue(name + " shown", control.isShown());
            // A zero-size box, or one partly outside the root, fails.
            assertTrue(name + " at " + box, !box.isEmpty() && new Rect(0, 0, root.getWidth(), root.getHeight()).contains(box));
            // The tap at the centre must land on this very control, not on a clickable child or an
            // overlay.
            assertEquals(name, control, hit(root, box.centerX(), box.centerY()));
        }
    }

    /** The topmost shown view at (x, y) on the screen that takes a touch there, as a tap finds it. */
    static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Invisible views and points outside take nothing. Right and bottom edges are exclusive.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        // Children are tried last to first, since the last drawn is on top. A non-group starts at
        // -1 and skips the loop.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = hit(((ViewGroup) view).getChildAt(i), x, y);
            if (found != null) return found;
        }
        // Lists and pagers take touches without being clickable; other views count only when
        // clickable or long-clickable.
        return view.isClickable() || view.isLongClickable() || view instanceof AbsListView || view instanceof ViewPager ? view : null;
    }

    static <T extends ActivityController<?>> T opened(T screen) {
        OPENED.add(screen);
        return screen;
    }

    /** Waits as Ui.await does, with the clock moving meanwhile so that frames are drawn. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // There are at most 100 rounds of 50 ms on the looper clock plus 50 ms real time, about 5
        // s, so network threads can answer.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // One more step runs work posted at success. The final assert fails the test on timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(done.getAsBoolean());
    }

    static View row(MainActivity main, String title) throws Exception {
        return row(main, HotRoomsFragment.class, title);
    }

    /** The row of a list page showing title, scrolling down the list as a user does until it shows. */
    static View row(MainActivity main, Class<? extends Fragment> type, String title) throws Exception {
        final View[] row = new View[1];
        await(() -> {
            Fragment page = page(main, type);
            // The page or its view may not exist yet, so the search tries again next round.
            if (page == null || page.getView() == null) return false;
            row[0] = row(page.getView(), title);
            RecyclerView list = list(page.getView());
            // The list scrolls 300 px per round. At the end it returns to the top, so a row that
            // loads later is found on the next pass.
            if (row[0] == null && list.canScrollVertically(1)) list.scrollBy(0, 300);
            else if (row[0] == null) list.scrollToPosition(0);
            return row[0] != null;
        });
        return row[0];
    }

    static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The live tab's page of the given type (followed, hot, latest). */
    static Fragment page(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            // A null child fragment list counts as empty.
            for (Fragment page : tab.getChildFragmentManager().getFragments() == null ? new ArrayList<Fragment>() : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) return page;
            }
        }
        return null;
    }

    /** The list row (a child of a RecyclerView) that shows text. */
    static View row(View view, String text) {
        // Direct children of a RecyclerView are the rows. The search also goes deeper, so a nested
        // list's row is found; the first match in tree order wins.
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (shows(child, text)) return child;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown view whose text contains text, or null. */
    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** Taps the dialog's view whose whole text is text. */
    static void tap(Dialog dialog, String text) {
        // The dialog must be showing, and the match is on the whole text, so a label with extra
        // text is missed.
        assertTrue(dialog.isShowing());
        Ui.click(named(dialog.getWindow().getDecorView(), text));
    }

    static View named(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = named(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** What the room's info reads now on the stand-in. */
    static RoomInfo roomInfo(long rid) {
        final RoomInfo[] info = new RoomInfo[1];
        NetWorkWarpper.getRoomInfo(rid, new HttpHandler<RoomInfo>() {
            @Override
            public void onSuccess(ServerTip tip, RoomInfo data) {
                info[0] = data;
            }
        });
        try {
            // A failure answer never fills info, so the wait ends in an assertion.
            await(() -> info[0] != null);
        } catch (InterruptedException e) {
            // The exception is rethrown unchecked because roomInfo is also called inside await's
            // lambdas.
            throw new AssertionError(e);
        }
        return info[0];
    }

    /** A user's pause between taps (the room ignores taps closer than 200 ms). */
    static void pause(PlayActivity play) {
        // This loops until System.currentTimeMillis is more than 200 ms past the room's last tap,
        // running the looper meanwhile.
        long tapped = play.lastClickAt;
        while (System.currentTimeMillis() - tapped <= 200) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The room laid out at height, as when the soft keyboard comes up (smaller) or goes. */
    static void keyboard(View container, int height) {
        // The container is only measured, at its current width and the given exact height; no
        // layout pass is forced here.
        container.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The stand-in's request log (one line per request). */
    static String log() {
        try {
            // The path is relative to the test run's working directory, and the whole log is read
            // on every call.
            return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/stub-server/server.log")), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A page as a browser gets it. */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            // InputStream.readAllBytes needs Java 9 or later on the test JVM.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A live command sent by another user's app (its uid in the envelope). */
    static void post(String cmd, String body) throws Exception {
        // The request goes straight to the backend, not through the app, as another user's app
        // would send it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://backend.example/cgi-bin/" + cmd).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The response code is read after the body stream is closed, which sends the request.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
