package com.qualelio.vrpdlplayer.modules.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivarix.live.bean.LocalUser;

import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.Ui;
import com.qualelio.vrpdlplayer.modules.hot.media.HotActivity;
import com.qualelio.vrpdlplayer.modules.main.HistoryInfo;
import com.qualelio.vrpdlplayer.modules.main.LoginActivity;
import com.qualelio.vrpdlplayer.modules.main.UserDao;
import com.qualelio.vrpdlplayer.modules.main.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The hot tab's jobs from the launcher's hot tab, against the backend stand-in: the clip feed of each
 * category, playing a clip in it, like and favourite, a clip's detail with its comments, the uploader's
 * page. Jobs that change a user's state log in as 13800001201 (user 1201, stubs/server/clip.json).
 */
@RunWith(RobolectricTestRunner.class)
public class HotTabTest {

    @After
    public void forgetUser() {
        UserSession.getInstance().reset();
        UserDao.getInstance(RuntimeEnvironment.getApplication()).DeleteUser();
        LocalUser.clear();
    }

    /** The clip feed of the hot tab's page tab, once its first page is in. */
    private static VideoListLayout feed(MainActivity main, int tab) throws InterruptedException {
        final ViewPager pager = (ViewPager) main.findViewById(R.id.hot_viewpager);
        final VideoListLayout[] feed = new VideoListLayout[1];
        Ui.await(() -> {
            View page = pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            feed[0] = page == null ? null : (VideoListLayout) page.findViewById(R.id.video_ll);
            return feed[0] != null && !feed[0].videoList.isEmpty();
        });
        return feed[0];
    }

    private static List<String> titles(VideoListLayout feed) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < feed.videoList.size(); i++) titles.add(feed.videoList.get(i).getTitle());
        return titles;
    }

    /** The feed's row of position i, scrolled to as a user does. */
    private static View row(VideoListLayout feed, int i) {
        RecyclerView rows = (RecyclerView) feed.findViewById(R.id.video_list);
        rows.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A clip as the stand-in holds it now (op=info), to see what a job stored there. */
    private static JSONObject clip(String id) throws Exception {
        try (InputStream in = new URL("http://api.player.example/api/clip/op?op=info&clip_id=" + id).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    private static void login(String phone) throws InterruptedException {
        Ui.login(Ui.tabs(4).get(), phone, "123456");
    }

    /** The hot tab: the clip categories as tabs, each tab its category's clips, the next page on scrolling to the end. */
    @Test
    public void browseClipFeedOfEachCategory() throws Exception {
        MainActivity main = Ui.tabs(2).get();
        VideoListLayout funny = feed(main, 0);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.hot_tab_bar);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) categories.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals("[搞笑, 风景, 游戏]", categories.toString());

        // One page (data.json page_size 6) of category 101, in order; the ad SDK has no ad, so no ad rows
        assertEquals("[猫咪的一天, 办公室趣事, 路边小剧场, 宠物翻车现场, 吃货日常, 健身房搞笑]", titles(funny).toString());
        RecyclerView rows = (RecyclerView) funny.findViewById(R.id.video_list);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("猫咪的一天", text(row(funny, 0), R.id.video_title));
        assertEquals("小王拍客", text(row(funny, 0), R.id.user_name));

        rows.smoothScrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Ui.await(() -> funny.videoList.size() == 7);
        assertEquals("爷爷学手机", funny.videoList.get(6).getTitle());
        assertEquals(7, rows.getAdapter().getItemCount());

        tabs.getTabAt(2).select();
        assertEquals("[VR射击实况, 赛道第一视角]", titles(feed(main, 2)).toString());
    }

    /**
     * A tap on a clip plays it in its row (the link from the feed), counts the play and keeps it in the
     * watch history; its full-screen button turns the phone and the player fills the screen, and back.
     */
    @Test
    public void playClipInFeed() throws Exception {
        int plays = clip("5003").getInt("play_num");
        ActivityController<MainActivity> main = Ui.tabs(2);
        View row = row(feed(main.get(), 0), 2);
        Ui.click(row.findViewById(R.id.showview));
        VideoPlayView player = (VideoPlayView) ((ViewGroup) row.findViewById(R.id.layout_video)).getChildAt(0);
        Ui.await(player::isPlay);
        assertEquals(View.GONE, row.findViewById(R.id.showview).getVisibility());
        assertEquals("http://cdn.player.example/clip/5003.mp4", player.mediaPlayer.getDataSource());
        Ui.await(() -> {
            try {
                return clip("5003").getInt("play_num") == plays + 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("路边小剧场", DataSupport.where("video_id=?", "5003").find(HistoryInfo.class).get(0).getName());

        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0)); // a tap brings up the controls
        Ui.click(player.findViewById(R.id.vpv_full_screen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        main.configurationChange();
        assertEquals(main.get().findViewById(R.id.full_screen), player.getParent());
        assertEquals(View.GONE, main.get().findViewById(R.id.ll_tars).getVisibility());
        RuntimeEnvironment.setQualifiers("+port");
        main.configurationChange();
        assertEquals(row.findViewById(R.id.layout_video), player.getParent());
        assertTrue(player.isPlay());
    }

    /** The detail of a clip opened from the feed, once its related clips and its player are in. */
    private static HotActivity detail(Activity from, View opener) throws InterruptedException {
        Ui.click(opener);
        HotActivity detail = Ui.next(from, HotActivity.class);
        RecyclerView related = (RecyclerView) detail.findViewById(R.id.recommend_rl);
        ViewGroup video = (ViewGroup) detail.findViewById(R.id.activity_hot_layout_video);
        Ui.await(() -> related.getAdapter().getItemCount() > 0 && video.getChildCount() > 0
                && ((VideoPlayView) video.getChildAt(0)).isPlay());
        return detail;
    }

    /** A like in the feed, and a like and a favourite in a clip's detail, are still there when the feed is loaded again. */
    @Test
    public void likeAndFavouriteStayWhenFeedReloads() throws Exception {
        login("13800001201");
        MainActivity main = Ui.tabs(2).get();
        View row = row(feed(main, 0), 4);
        assertEquals("22", text(row, R.id.af_tv_feeds_zan_num));
        Ui.click(row.findViewById(R.id.af_layout_zan));
        Ui.await(() -> "23".equals(text(row, R.id.af_tv_feeds_zan_num)));

        HotActivity detail = detail(main, row(feed(main, 0), 5).findViewById(R.id.msg_layout));
        Ui.click(detail, R.id.af_layout_zan);
        Ui.await(() -> "26".equals(Ui.text(detail, R.id.af_tv_feeds_zan_num)));
        assertTrue(detail.findViewById(R.id.af_img_feeds_zan).isSelected());
        assertFalse(detail.findViewById(R.id.collect).isSelected());
        Ui.click(detail, R.id.collect);
        Ui.await(() -> detail.findViewById(R.id.collect).isSelected());

        VideoListLayout reloaded = feed(Ui.tabs(2).get(), 0);
        assertEquals("23", text(row(reloaded, 4), R.id.af_tv_feeds_zan_num));
        assertEquals("26", text(row(reloaded, 5), R.id.af_tv_feeds_zan_num));
        assertEquals(1, reloaded.videoList.get(4).getIsLike());
        assertEquals(0, reloaded.videoList.get(4).getIsFavorite());
        assertEquals(1, reloaded.videoList.get(5).getIsLike());
        assertEquals(1, reloaded.videoList.get(5).getIsFavorite());
    }

    /**
     * A clip's detail from the feed: it plays (and goes into the watch history), shows the newest page
     * of its comments and the related clips; a comment written there shows first, and counts.
     */
    @Test
    public void clipDetailPlaysAndTakesComments() throws Exception {
        login("13800001201");
        MainActivity main = Ui.tabs(2).get();
        View opener = row(feed(main, 0), 0).findViewById(R.id.af_layout_comment);
        int plays = clip("5001").getInt("play_num"); // read once the tab is in, after any earlier screen's reports
        HotActivity detail = detail(main, opener);
        ListView comments = (ListView) detail.findViewById(R.id.comment_lv);
        Ui.await(() -> comments.getAdapter().getCount() == 6);
        assertEquals(plays + 1, clip("5001").getInt("play_num"));
        assertEquals("再来一个", text(comments.getAdapter().getView(0, null, comments), R.id.comment));
        assertEquals("林小雨", text(comments.getAdapter().getView(0, null, comments), R.id.name));
        assertEquals("7", Ui.text(detail, R.id.af_tv_feeds_comment_num));
        assertEquals("猫咪的一天", DataSupport.where("video_id=?", "5001").find(HistoryInfo.class).get(0).getName());
        RecyclerView related = (RecyclerView) detail.findViewById(R.id.recommend_rl);
        assertEquals(6, related.getAdapter().getItemCount());

        Ui.type(detail, R.id.edit_text, "拍得真好");
        Ui.click(detail, R.id.btn_send);
        Ui.await(() -> "8".equals(Ui.text(detail, R.id.af_tv_feeds_comment_num)));
        assertEquals("发送评论", ShadowToast.getTextOfLatestToast());
        Ui.await(() -> "拍得真好".equals(text(comments.getAdapter().getView(0, null, comments), R.id.comment)));
        assertEquals("爱看短片", text(comments.getAdapter().getView(0, null, comments), R.id.name));

        related.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        detail(detail, related.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("办公室趣事", DataSupport.where("video_id=?", "5002").find(HistoryInfo.class).get(0).getName());
    }

    /** The uploader's name in the feed opens their page with their clips; a clip there opens its detail. */
    @Test
    public void uploaderPageListsTheirClips() throws Exception {
        MainActivity main = Ui.tabs(2).get();
        Ui.click(row(feed(main, 0), 1).findViewById(R.id.ll_upload));
        UploaderActivity uploader = Ui.next(main, UploaderActivity.class);
        RecyclerView clips = (RecyclerView) uploader.findViewById(R.id.recycle_view);
        Ui.await(() -> clips.getAdapter().getItemCount() == 7);
        assertEquals("旅行者阿泽", Ui.text(uploader, R.id.name_head));
        View first = clips.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("办公室趣事", text(first, R.id.tv_name));
        detail(uploader, first);
    }

    /** Logged out, a like, a favourite or a comment leads to LoginActivity; an empty comment is refused on the spot. */
    @Test
    public void loggedOutOrEmptyInputIsRefused() throws Exception {
        MainActivity main = Ui.tabs(2).get();
        View row = row(feed(main, 0), 3);
        Ui.click(row.findViewById(R.id.af_layout_zan));
        Ui.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        Ui.next(main, LoginActivity.class);
        assertEquals("19", text(row, R.id.af_tv_feeds_zan_num));

        HotActivity detail = detail(main, row.findViewById(R.id.msg_layout));
        ShadowToast.reset();
        Ui.click(detail, R.id.collect);
        Ui.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        Ui.next(detail, LoginActivity.class);
        assertFalse(detail.findViewById(R.id.collect).isSelected());

        Ui.click(detail, R.id.btn_send);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        Ui.type(detail, R.id.edit_text, "好看");
        ShadowToast.reset();
        Ui.click(detail, R.id.btn_send);
        Ui.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        Ui.next(detail, LoginActivity.class);
        assertEquals("0", Ui.text(detail, R.id.af_tv_feeds_comment_num));
    }
}
