package com.qualelio.vrpdlplayer.modules.main;

import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.click;
import static com.qualelio.vrpdlplayer.Ui.login;
import static com.qualelio.vrpdlplayer.Ui.next;
import static com.qualelio.vrpdlplayer.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.module.recharge.RechargeActivity;
import cn.brivarix.live.module.recharge.RechargePresenter;

import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.Ui;
import com.qualelio.vrpdlplayer.modules.video.ActionActivity;
import com.qualelio.vrpdlplayer.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The me tab's jobs against the backend stand-in: share the app, membership, recharge and balance,
 * recommended apps and the web shop. Recharge uses its own accounts 13800001401 (user 1401, balance
 * 100) and 13800001402 (user 1402, balance 40) from stubs/server/recharge.json.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * Kept so that backToMeTab pauses and resumes this same activity.
     */
    private ActivityController<MainActivity> main;

    @After
    public void forgetUser() {
        // payAnswer is static and outlives a test. It is cleared, along with every store of the
        // logged-in user, so the next test starts logged out.
        WXAPIFactory.payAnswer = null;
        UserSession.getInstance().reset();
        UserDao.getInstance(RuntimeEnvironment.getApplication()).DeleteUser();
        LocalUser.clear();
    }

    private MainActivity meTab() {
        main = Ui.tabs(4);
        return main.get();
    }

    private MainActivity backToMeTab() {
        // Pause and resume make the tab reload on resume. Idling the looper lets posted updates
        // land before views are read.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** Waits until from has started a screen of type (others it started before are passed over). */
    private static void awaitStarted(Activity from, Class<?> type) throws InterruptedException {
        // Intents for other screens, such as the permission request, are taken off one by one.
        // peek leaves the match at the head for next().
        await(() -> {
            Intent started;
            while ((started = shadowOf(from).peekNextStartedActivity()) != null && (started.getComponent() == null
                    || !type.getName().equals(started.getComponent().getClassName()))) {
                shadowOf(from).getNextStartedActivity();
            }
            return started != null;
        });
    }

    /** The view in root showing text, or null. */
    private static View find(View root, String text) {
        // Searches depth first, so the first match in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void shareAppOffersEachAppAndEachAnswersAsNotInstalled() {
        MainActivity me = meTab();
        // Each choice closes the sheet, so it is opened again every round.
        for (String app : new String[]{"微信", "朋友圈", "QQ", "QQ空间", "微博"}) {
            click(me, R.id.share);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            assertEquals("分享获好礼", shown(sheet.findViewById(R.id.title)));
            click(find(sheet.getWindow().getDecorView(), app));
            assertFalse(app, sheet.isShowing());
        }
        // Weibo shares from its own screen, which first asks Weibo to sign in
        SinaActivity sina = next(me, SinaActivity.class);
        // Idling runs the sign-in attempt, whose failure arrives as a toast while the screen stays
        // open.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Auth exception"));
        assertFalse(sina.isFinishing());
    }

    private static String shown(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int background(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void memberShowsFourPlansWithTheChosenOneHighlighted() {
        MainActivity me = meTab();
        click(me, R.id.member);
        memberActivity member = next(me, memberActivity.class);
        int chosen = ContextCompat.getColor(member, R.color.select_vip_color);
        // The half-year plan is chosen on opening, at 1500.
        assertEquals("1500爱钻", text(member, R.id.sum_money));
        assertEquals(chosen, background(member, R.id.half_year_view));

        click(member, R.id.one_year_view);
        assertEquals("2400爱钻", text(member, R.id.sum_money));
        assertEquals(chosen, background(member, R.id.one_year_view));
        // Only the chosen plan is highlighted. The other three go back to white.
        for (int other : new int[]{R.id.one_day_view, R.id.one_month_view, R.id.half_year_view}) {
            assertEquals(Color.WHITE, background(member, other));
        }
        // logged out: no name, no pay; the login button leads to the login screen
        assertEquals("未登录", text(member, R.id.member_name));
        assertFalse(member.findViewById(R.id.btn_pay).isEnabled());
        click(member, R.id.btn_login);
        next(member, LoginActivity.class);
    }

    /** Logs in as phone and opens the recharge screen from the me tab once its price items are in. */
    private RechargeActivity recharge(String phone, int balance) throws InterruptedException {
        MainActivity me = meTab();
        login(me, phone, "123456");
        // Login finishes in the background, and a uid above zero shows that the user has been
        // loaded.
        await(() -> LocalUser.getLocalUser().uid > 0);
        // The tab shows the new balance only after it resumes.
        me = backToMeTab();
        assertEquals("余额：" + balance, text(me, R.id.textCoin));
        click(me, R.id.duolaCoin);
        RechargeActivity recharge = next(me, RechargeActivity.class);
        RecyclerView items = (RecyclerView) recharge.findViewById(R.id.rv_recharge);
        // There are three price items, and the first is 60 coins for ¥6. The trailing space in "60
        // " is part of the shown text.
        await(() -> items.getChildCount() == 3);
        assertEquals(String.valueOf(balance), text(recharge, R.id.tv_balance));
        assertEquals("60 ", shown(items.getChildAt(0).findViewById(R.id.tv_recharge_coin)));
        assertEquals("¥6", shown(items.getChildAt(0).findViewById(R.id.btn_recharge_money)));
        return recharge;
    }

    private static void pay(RechargeActivity recharge, int channel) {
        ((RadioGroup) recharge.findViewById(R.id.rg_pay_channel)).check(channel);
        View first = ((RecyclerView) recharge.findViewById(R.id.rv_recharge)).getChildAt(0);
        click(first.findViewById(R.id.btn_recharge_money));
    }

    @Test
    public void paidRechargeRaisesTheBalanceOnTheMeTab() throws InterruptedException {
        RechargeActivity recharge = recharge("13800001401", 100);
        // With 0 the payment comes back as paid, so the balance goes from 100 to 100 + 60 = 160.
        WXAPIFactory.payAnswer = 0; // WeChat's user pays
        pay(recharge, RechargePresenter.PTYPE_WX);
        // Earlier intents are skipped so that next() gets the payment entry screen.
        awaitStarted(recharge, WXPayEntryActivity.class);
        next(recharge, WXPayEntryActivity.class);
        await(() -> "160".equals(text(recharge, R.id.tv_balance)));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        recharge.finish();
        assertEquals("余额：160", text(backToMeTab(), R.id.textCoin));
    }

    @Test
    public void unpaidRechargeKeepsTheBalanceAndLoggedOutAsksToLogIn() throws InterruptedException {
        MainActivity me = meTab();
        click(me, R.id.duolaCoin);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(me, LoginActivity.class);

        RechargeActivity recharge = recharge("13800001402", 40);
        // no WeChat on this host: the order is made, nothing is paid and nothing answers
        pay(recharge, RechargePresenter.PTYPE_WX);
        // Making the order shows a progress dialog. Nothing answers, so the test waits for it to
        // close before the next attempt.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        await(() -> !progress.isShowing());
        // WeChat's user cancels
        WXAPIFactory.payAnswer = -2;
        pay(recharge, RechargePresenter.PTYPE_WX);
        awaitStarted(recharge, WXPayEntryActivity.class);
        next(recharge, WXPayEntryActivity.class);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        // Alipay's SDK can't reach its server (4000). The test's clock starts at boot, and a payment
        // that early the SDK turns away as a repeated one (5000): the phone is up a while first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        pay(recharge, RechargePresenter.PTYPE_ALI);
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // None of the three attempts charged anything: the balance stays 40 here, on the tab, and
        // on a freshly opened recharge screen.
        assertEquals("40", text(recharge, R.id.tv_balance));
        recharge.finish();
        assertEquals("余额：40", text(backToMeTab(), R.id.textCoin));
        click(me, R.id.duolaCoin);
        RechargeActivity again = next(me, RechargeActivity.class);
        await(() -> ((RecyclerView) again.findViewById(R.id.rv_recharge)).getChildCount() == 3);
        assertEquals("40", text(again, R.id.tv_balance));
    }

    @Test
    public void recommendedAppOpensItsLink() throws InterruptedException {
        MainActivity me = meTab();
        click(me, R.id.recommendApp);
        RecommandAppActivity apps = next(me, RecommandAppActivity.class);
        RecyclerView list = (RecyclerView) apps.findViewById(R.id.recycle_view);
        await(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, apps.findViewById(R.id.ll_down).getVisibility());

        click(list.getChildAt(1).findViewById(R.id.image));
        ActionActivity page = next(apps, ActionActivity.class);
        assertEquals("全景相册", page.getIntent().getStringExtra("title"));
        assertEquals("http://downloads.app-host.example/panorama.apk",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void webShopOpensTheShopPageFromTheServer() throws InterruptedException {
        MainActivity me = meTab();
        // Already-started screens are dropped, so the peek below only sees what the shop click
        // starts.
        while (shadowOf(me).getNextStartedActivity() != null) { } // the permission request
        // the shop entry answers once the third-party list (show_type 2) has come back
        await(() -> {
            // Clicks are repeated because the ones made before the list arrives start nothing.
            click(me, R.id.ll_shop);
            return shadowOf(me).peekNextStartedActivity() != null;
        });
        ActionActivity shop = next(me, ActionActivity.class);
        assertEquals("VR 商城", shop.getIntent().getStringExtra("title"));
        assertEquals("http://www.videoshop.example/index/shop",
                shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
