package com.qualelio.vrpdlplayer.modules.video;

import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.text;
import static com.qualelio.vrpdlplayer.Ui.click;
import static com.qualelio.vrpdlplayer.Ui.next;
import static com.qualelio.vrpdlplayer.StandIn.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.StandIn;
import com.qualelio.vrpdlplayer.modules.main.LoadActivity;
import com.qualelio.vrpdlplayer.modules.main.MyCollectionAcitivity;
import com.qualelio.vrpdlplayer.modules.main.MyDownLoadActivity;
import com.qualelio.vrpdlplayer.modules.main.MyFollowActivity;
import com.qualelio.vrpdlplayer.modules.video.down.db.DownloadStateManager;
import com.qualelio.vrpdlplayer.modules.video.down.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The old video detail (VideoInfoActivity, as the old lists open it: resource id and type). */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoActivityTest {

    private static Intent detail(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoInfoActivity.class)
                .putExtra("id", id).putExtra("type", "1");
    }

    private static VideoInfoActivity open(String id) throws Exception {
        VideoInfoActivity info = Robolectric.buildActivity(VideoInfoActivity.class, detail(id)).setup().get();
        await(() -> info.videoUrl != null);
        return info;
    }

    /** The detail shows; a favourite is kept and listed under my favourites, which open it again. */
    @Test
    public void favouriteShowsInMyFavourites() throws Exception {
        StandIn.loggedIn(1802); // a user of its own: this test changes what is stored
        VideoInfoActivity info = open("9001");
        assertEquals("太空漫游 VR", text(info, R.id.resourcename));
        assertEquals("主播小鹿", text(info, R.id.authorname));
        assertEquals("36", text(info, R.id.likecount));

        click(info, R.id.favorite);
        await(() -> info.isFavorite);
        assertEquals("取消收藏", text(info, R.id.favorite));

        MyCollectionAcitivity favourites = Robolectric.setupActivity(MyCollectionAcitivity.class);
        ListView list = (ListView) favourites.findViewById(R.id.favoriteListView);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("[太空漫游 VR]", rows(list, R.id.collection_title).toString());
        list.performItemClick(null, 0, 0);
        assertEquals("9001", shadowOf(favourites).getNextStartedActivity().getStringExtra("id"));
    }

    /** Following the author lists them under my follows. */
    @Test
    public void followShowsInMyFollows() throws Exception {
        StandIn.loggedIn(1802); // a user of its own: this test changes what is stored
        VideoInfoActivity info = open("9007");
        click(info, R.id.follow);
        await(() -> info.isFollowing);

        MyFollowActivity follows = Robolectric.setupActivity(MyFollowActivity.class);
        ListView list = (ListView) follows.findViewById(R.id.follow_list);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("[阿杰游戏台]", rows(list, R.id.follow_nickname).toString());
    }

    /** A download is saved by the download service and listed as done under my downloads; a second one is refused. */
    @Test
    public void downloadShowsInMyDownloads() throws Exception {
        VideoInfoActivity info = open("9002");
        click(info, R.id.download);
        Intent start;
        do {
            start = shadowOf(info).getNextStartedService(); // after the services the app starts
        } while (!DownloadService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        DownloadStateManager states = new DownloadStateManager(info);
        await(() -> states.getFileStates().size() == 1 && states.getFileStates().get(0).getState() == 0);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在解析下载地址", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        MyDownLoadActivity downloads = next(info, MyDownLoadActivity.class);
        ListView list = (ListView) downloads.findViewById(R.id.res_lv);
        assertEquals("[太空行走.mp4]", rows(list, R.id.down_state_name).toString());
        assertEquals("[下载完成]", rows(list, R.id.down_state_size).toString());

        click(info, R.id.download);
        assertEquals("您已下载此视频", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Play opens the player on the video's address and counts a play, as the topic listing it then shows. */
    @Test
    public void playIsCounted() throws Exception {
        VideoInfoActivity info = open("9003");
        click(info, R.id.playicon);
        Intent player = shadowOf(info).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://cdn.player.example/old/9003.mp4", player.getDataString());

        Intent topic = new Intent(info, SubjectInfoActivity.class).putExtra("topic_id", "129");
        SubjectInfoActivity subject = Robolectric.buildActivity(SubjectInfoActivity.class, topic).setup().get();
        ListView list = (ListView) subject.findViewById(R.id.subject_lv);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("播放次数：641", rows(list, R.id.special_video_play_times).get(0));
    }

    /** Before its detail is in (here one that never comes), play and download wait; share carries the user's id. */
    @Test
    public void tapsBeforeTheDetailAndShare() throws Exception {
        StandIn.loggedIn(1803);
        VideoInfoActivity info = Robolectric.buildActivity(VideoInfoActivity.class, detail("9099")).setup().get();
        await(() -> info.loadingBar.getVisibility() == View.GONE);
        click(info, R.id.playicon);
        click(info, R.id.download);
        assertNull(shadowOf(info).getNextStartedActivity());

        click(info, R.id.shareto);
        Intent send = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("share?user_id=1803"));
    }

    /** The screen, given another resource, shows that one. */
    @Test
    public void newIntentShowsTheOtherResource() throws Exception {
        ActivityController<VideoInfoActivity> screen = Robolectric.buildActivity(VideoInfoActivity.class, detail("9001")).setup();
        await(() -> "太空漫游 VR".equals(text(screen.get(), R.id.resourcename)));
        screen.newIntent(detail("9003"));
        await(() -> "深海鲸歌".equals(text(screen.get(), R.id.resourcename)));
    }

    /** Logged out, favourite and follow ask for a login first. */
    @Test
    public void loggedOutGoesToLogin() throws Exception {
        VideoInfoActivity info = open("9001");
        click(info, R.id.favorite);
        assertEquals(LoadActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        click(info, R.id.follow);
        assertEquals("VideoInfoActivity", shadowOf(info).getNextStartedActivity().getStringExtra("info"));
    }
}
