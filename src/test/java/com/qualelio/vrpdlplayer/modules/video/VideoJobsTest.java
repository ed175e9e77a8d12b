package com.qualelio.vrpdlplayer.modules.video;

import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.click;
import static com.qualelio.vrpdlplayer.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.media.MediaMetadataRetriever;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.bean.LocalUser;
import cn.woblog.android.downloader.DownloadService;

import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.Ui;
import com.qualelio.vrpdlplayer.modules.hot.media.HotActivity;
import com.qualelio.vrpdlplayer.modules.hot.media.VideoDetailActivity;
import com.qualelio.vrpdlplayer.modules.main.DownloadVideoInfo;
import com.qualelio.vrpdlplayer.modules.main.HistoryInfo;
import com.qualelio.vrpdlplayer.modules.main.LoginActivity;
import com.qualelio.vrpdlplayer.modules.main.UserDao;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.main.constants.DownloadConfig;
import com.qualelio.vrpdlplayer.modules.main.downloadActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps;
import com.qualelio.vrpdlplayer.modules.search.SearchActivity;
import com.qualelio.vrpdlplayer.modules.search.SearchResultActivity;
import com.qualelio.vrpdlplayer.modules.video.adapter.FragmentDetailPagerAdapter;
import com.qualelio.vrpdlplayer.service.UpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/** The video tab's jobs, each from the launcher's video tab (or the me tab), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VideoJobsTest {

    @After
    public void forgetUser() {
        UserSession.getInstance().reset();
        UserDao.getInstance(RuntimeEnvironment.getApplication()).DeleteUser();
        LocalUser.clear();
    }

    /** The video tab with its choice page (page 0) filled; returns that page's view. */
    static View choicePage(MainActivity main) throws InterruptedException {
        final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        await(() -> pager.getAdapter() != null && text(page(pager), "热门电影") != null && text(page(pager), "太空探索") != null);
        return page(pager);
    }

    static View page(ViewPager pager) {
        return ((FragmentDetailPagerAdapter) pager.getAdapter()).getItem(0).getView();
    }

    /** The shown TextView below root whose text is text, or null. */
    static TextView text(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps what shows text: the nearest clickable view holding it, or the clickable part of its item. */
    static void tap(View root, String text) {
        View v = text(root, text);
        assertTrue("shows " + text, v != null);
        while (!v.isClickable() && clickable(v) == null) v = (View) v.getParent();
        click(v.isClickable() ? v : clickable(v));
    }

    static View clickable(View v) {
        if (v.isClickable()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    static View window(Activity a) {
        return a.getWindow().getDecorView();
    }

    static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int rows(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** The screen of type from starts once the stand-in has answered (other screens started are passed over). */
    static <T extends Activity> T opened(Activity from, Class<T> type) throws InterruptedException {
        await(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            while (i != null && (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()))) {
                shadowOf(from).getNextStartedActivity();
                i = shadowOf(from).peekNextStartedActivity();
            }
            return i != null;
        });
        return next(from, type);
    }

    /** The next service of type that a started (others are passed over), or null. */
    static Intent service(Activity a, Class<?> type) {
        Intent i;
        do {
            i = shadowOf(a).getNextStartedService();
        } while (i != null && !type.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    static String serverLog() {
        try {
            return new String(Files.readAllBytes(Paths.get("target/stub-server/server.log")), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Job 1: the choice page's "热门电影" title opens its collection (tag 201), a page at a time as it is scrolled. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void openCollection() throws Exception {
        MainActivity main = Ui.tabs(1).get();
        tap(choicePage(main), "热门电影");
        VideoCompileActivity compile = next(main, VideoCompileActivity.class);
        await(() -> rows(compile, R.id.collect_rv) == 6);
        assertEquals("热门电影", Ui.text(compile, R.id.txt_title));
        RecyclerView grid = (RecyclerView) compile.findViewById(R.id.collect_rv);
        await(() -> {
            grid.smoothScrollToPosition(rows(compile, R.id.collect_rv) - 1);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return rows(compile, R.id.collect_rv) == 7;
        });
        grid.smoothScrollToPosition(6);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(window(compile), "赛车风暴");
        assertEquals("7012", next(compile, VideoDetailActivity.class).getIntent().getStringExtra("video_id"));
    }

    /** Job 2: a video of the choice page opens its detail, filled from the stand-in, with its play button. */
    @Test
    public void openVideoDetail() throws Exception {
        MainActivity main = Ui.tabs(1).get();
        tap(choicePage(main), "星际穿越 VR");
        VideoDetailActivity detail = next(main, VideoDetailActivity.class);
        await(() -> "星际穿越 VR".equals(Ui.text(detail, R.id.resourcename)));
        assertEquals(4, Math.round(((android.widget.RatingBar) detail.findViewById(R.id.ratingbar)).getRating()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.playicon).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.loadingtext).getVisibility());
    }

    /**
     * Job 3: a film of three parts plays from its detail: no ad, so it plays at once; pause and
     * play, 2D/VR and single/split; the network lost and back reaches the player; the next part
     * opens the other player screen and back, with a play report; after the last part, no task.
     */
    @Test
    public void playVrVideoPartByPart() throws Exception {
        MainActivity main = Ui.tabs(1).get();
        tap(choicePage(main), "机甲都市");
        VideoDetailActivity detail = next(main, VideoDetailActivity.class);
        await(() -> "机甲都市".equals(Ui.text(detail, R.id.resourcename)));
        click(detail, R.id.playicon);
        VideoPlayerActivity player = opened(detail, VideoPlayerActivity.class);
        assertEquals("http://cdn.player.example/film/7005/1.mp4", player.getIntent().getDataString());
        await(() -> image(player, R.id.playButton) == R.mipmap.player_pause);
        assertEquals("机甲都市-1", Ui.text(player, R.id.ap_contoller_title));
        assertEquals(1, DataSupport.where("video_id=?", "7005").find(HistoryInfo.class).size());

        click(player, R.id.playButton);
        assertEquals(R.mipmap.player_play_highlight, image(player, R.id.playButton));
        click(player, R.id.mode_2d_vr);
        click(player, R.id.ping_1_2);
        assertEquals(R.drawable.mode_vr, image(player, R.id.mode_2d_vr));
        assertEquals(R.drawable.ping_2, image(player, R.id.ping_1_2));

        // Wi-Fi lost, then back: Android tells the declared receiver, which resumes the player
        ConnectivityManager cm = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.player_play_highlight, image(player, R.id.playButton));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.player_pause, image(player, R.id.playButton));

        click(player, R.id.nextButton);
        VideoPlayerCopyActivity second = opened(player, VideoPlayerCopyActivity.class);
        assertTrue(player.isFinishing());
        assertEquals("http://cdn.player.example/film/7005/2.mp4", second.getIntent().getDataString());
        assertEquals("机甲都市-2", Ui.text(second, R.id.ap_contoller_title));
        click(second, R.id.nextButton);
        VideoPlayerActivity third = opened(second, VideoPlayerActivity.class);
        assertEquals("http://cdn.player.example/film/7005/3.mp4", third.getIntent().getDataString());
        await(() -> serverLog().split("/api/play/report -> 200").length > 2);

        click(third, R.id.nextButton);
        assertEquals("没有播放任务", ShadowToast.getTextOfLatestToast());
        click(third, R.id.ap_controller_back);
        assertTrue(third.isFinishing());
    }

    /**
     * Job 4: the video tab's search button: the hint and hot keywords come from the stand-in; a
     * keyword searches the films' titles, is kept in the history, and a result opens its detail;
     * the history is cleared.
     */
    @Test
    public void searchVideos() throws Exception {
        MainActivity main = Ui.tabs(1).get();
        choicePage(main);
        click(main, R.id.ll_search);
        SearchActivity search = next(main, SearchActivity.class);
        EditText field = (EditText) search.findViewById(R.id.editView);
        await(() -> "星际穿越".equals(String.valueOf(field.getHint())) && text(window(search), "深海") != null);
        assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());

        field.setText("星");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity result = next(search, SearchResultActivity.class);
        await(() -> rows(result, R.id.search_result_lv) == 2);
        assertTrue(text(window(result), "星际穿越 VR") != null && text(window(result), "星河动画") != null);
        tap(window(result), "星河动画");
        assertEquals("7010", next(result, VideoDetailActivity.class).getIntent().getStringExtra("video_id"));

        shadowOf(search).receiveResult(result.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
        tap(search.findViewById(R.id.ll_history), "星");
        assertEquals("星", next(search, SearchResultActivity.class).getIntent().getStringExtra("search_string"));
        click(search, R.id.clear);
        assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());
    }

    /** Search errors: an empty keyword is refused on the phone; a keyword no title holds finds nothing. */
    @Test
    public void searchWithoutResults() throws Exception {
        MainActivity main = Ui.tabs(1).get();
        choicePage(main);
        click(main, R.id.ll_search);
        SearchActivity search = next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.editView)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        for (Intent i; (i = shadowOf(search).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getComponent()).contains("SearchResultActivity"));
        }

        Intent none = new Intent(search, SearchResultActivity.class).putExtra("search_string", "不存在的片名");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, none).setup().get();
        await(() -> result.findViewById(R.id.ll_down).getVisibility() == View.GONE);
        assertEquals(0, rows(result, R.id.search_result_lv));
        assertEquals(View.VISIBLE, result.findViewById(R.id.null_search).getVisibility());
    }

    /**
     * Job 5: user 1111 favourites a clip in the hot tab; with the film favourite the user has, it
     * shows in the me tab's favourites: the film opens its detail, the clip the clip screen;
     * deleting the film leaves the clip only, on the stand-in too.
     */
    @Test
    public void favourites() throws Exception {
        MainActivity me = Ui.tabs(4).get();
        Ui.login(me, "13800001111", "123456");
        MainActivity hot = Ui.tabs(2).get();
        ViewPager pager = (ViewPager) hot.findViewById(R.id.hot_viewpager);
        await(() -> pager.getAdapter() != null && text(pager, "猫咪的一天") != null);
        View row = text(pager, "猫咪的一天");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        click(row.findViewById(R.id.msg_layout));
        HotActivity clip = next(hot, HotActivity.class);
        click(clip, R.id.collect);
        await(() -> clip.findViewById(R.id.collect).isSelected());

        click(me, R.id.favorite);
        CollectActivity collect = next(me, CollectActivity.class);
        await(() -> rows(collect, R.id.activity_collect_rv) == 2);
        tap(window(collect), "深海探秘");
        assertEquals("7002", next(collect, VideoDetailActivity.class).getIntent().getStringExtra("video_id"));
        tap(window(collect), "猫咪的一天");
        assertEquals("5001", next(collect, HotActivity.class).getIntent().getStringExtra("video_id"));

        click(collect, R.id.txt_right);
        tap(window(collect), "深海探秘");
        click(collect, R.id.btn_del_tv);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_del));
        await(() -> rows(collect, R.id.activity_collect_rv) == 1);
        CollectActivity again = Robolectric.buildActivity(CollectActivity.class).setup().get();
        await(() -> rows(again, R.id.activity_collect_rv) == 1);
        assertTrue(text(window(again), "猫咪的一天") != null);
    }

    /** Favourites logged out: the stand-in answers -2 and the screen asks the user to log in. */
    @Test
    public void favouritesLoggedOut() throws Exception {
        MainActivity me = Ui.tabs(4).get();
        click(me, R.id.favorite);
        CollectActivity collect = next(me, CollectActivity.class);
        opened(collect, LoginActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Job 6: a film played from its detail is in the me tab's history; it opens its detail again,
     * and deleting it empties the history.
     */
    @Test
    public void watchHistory() throws Exception {
        MainActivity main = Ui.tabs(1, 4).get();
        tap(choicePage(main), "云端漫步");
        VideoDetailActivity detail = next(main, VideoDetailActivity.class);
        await(() -> "云端漫步".equals(Ui.text(detail, R.id.resourcename)));
        click(detail, R.id.playicon);
        opened(detail, VideoPlayerActivity.class);

        click(main, R.id.mian_btn);
        click(main, R.id.history);
        HistoryActivity history = next(main, HistoryActivity.class);
        assertEquals(1, rows(history, R.id.activity_history_rv));
        tap(window(history), "云端漫步");
        assertEquals("7003", next(history, VideoDetailActivity.class).getIntent().getStringExtra("video_id"));
        click(history, R.id.txt_right);
        click(history, R.id.btn_sel_tv);
        click(history, R.id.btn_del_tv);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_del));
        assertEquals(0, rows(history, R.id.activity_history_rv));
        assertEquals(0, DataSupport.findAll(HistoryInfo.class).size());
    }

    /** Leaving the app before the video tab's channels arrive: their late answer does not crash it. */
    @Test
    public void leftBeforeChannelsArrive() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("buttonIdArray", new int[]{1});
        Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Job 7: the video tab's promo tile opens its page in the WebView; the page's package link
     * and the banner's package link go to UpdateService; the menu opens favourites, history and
     * downloads.
     */
    @Test
    public void webPagesAndMenu() throws Exception {
        MainActivity main = Ui.tabs(1).get();
        View choice = choicePage(main);
        await(() -> main.findViewById(R.id.img_desc).getVisibility() == View.VISIBLE);
        click(main, R.id.img_title);
        ActivityController<ActionActivity> shown = ShopSteps.shown(main, ActionActivity.class);
        ActionActivity page = shown.get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals("http://www.videoapp.example/index/promo", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getDownloadListener().onDownloadStart("http://downloads.app-host.example/vrgame.apk", "", "", "", 0);
        assertEquals("http://downloads.app-host.example/vrgame.apk", service(page, UpdateService.class).getStringExtra("url"));
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size();
        shown.pause().stop().destroy(); // the closed page no longer listens for finished downloads
        assertEquals(listening - 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size());

        ViewPager banner = (ViewPager) ((ViewGroup) choice.findViewById(R.id.conbanner)).getChildAt(0);
        banner.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        tap(banner, "VR 游戏厅下载");
        assertEquals("VR 游戏厅下载", service(main, UpdateService.class).getStringExtra("title"));
        banner.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        tap(banner, "活动说明");
        assertEquals("http://www.videoapp.example/index/event", next(main, ActionActivity.class).getIntent().getStringExtra("url"));

        String[] labels = {"我的收藏", "历史记录", "本地下载"};
        Class<?>[] screens = {CollectActivity.class, HistoryActivity.class, downloadActivity.class};
        for (int i = 0; i < labels.length; i++) {
            click(main, R.id.btn_drop);
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), labels[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Job 3, a local file: a clip kept in the downloads (saved as the hot tab's download saves it)
     * is fetched by the download list the menu opens; its thumbnail plays the file through the same
     * player, which closes when the file has played to its end.
     */
    @Test
    public void playLocalFile() throws Exception {
        DownloadVideoInfo clip = new DownloadVideoInfo();
        clip.setVideoId("5003");
        clip.setName("路边小剧场.mp4");
        clip.setPoster("http://static.cdn.example/clip/5003.jpg");
        clip.setVideoUrl("http://cdn.player.example/clip/5003.mp4");
        clip.setVideoFormat(1);
        clip.setVideoType(1);
        clip.setIsMP4(1);
        clip.save();
        String file = DownloadConfig.DOWNLOAD_DIR + "/路边小剧场.mp4";
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");

        MainActivity main = Ui.tabs(1).get();
        choicePage(main);
        click(main, R.id.btn_drop);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "本地下载");
        downloadActivity downloads = next(main, downloadActivity.class);
        await(() -> DownloadService.getDownloadManager(downloads).getDownloadById(clip.getVideoUrl().hashCode()).getStatus() == 5);
        click(downloads, R.id.iv_icon);
        VideoPlayerActivity player = next(downloads, VideoPlayerActivity.class);
        assertEquals(file, player.getIntent().getDataString());
        await(() -> image(player, R.id.playButton) == R.mipmap.player_pause);
        assertEquals("路边小剧场", Ui.text(player, R.id.ap_contoller_title));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(player.isFinishing());
    }

    /** A panorama picture (a screen nothing in the app starts: Android starts it) is shown on the sphere. */
    @Test
    public void showPanorama() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BitmapPlayerActivity.class)
                .setData(Uri.parse("http://static.cdn.example/pano/lake.jpg"));
        BitmapPlayerActivity pano = Robolectric.buildActivity(BitmapPlayerActivity.class, intent).setup().get();
        await(() -> pano.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertNull(ShadowToast.getLatestToast());
    }
}
