package com.qualelio.vrpdlplayer.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.Ui;
import com.qualelio.vrpdlplayer.modules.hot.HotOneFragment;
import com.qualelio.vrpdlplayer.modules.hot.media.HotActivity;
import com.qualelio.vrpdlplayer.modules.main.constants.DownloadConfig;
import com.qualelio.vrpdlplayer.modules.video.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.domain.DownloadInfo;

/** Downloading a hot clip: its download button, the download list from the me tab, play and delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    @Before
    public void phoneHasMediaStore() {
        PhoneMedia.hold();
    }

    /** The hot tab's first clip (猫咪的一天, 5001) opened as its row's message area opens it. */
    private static HotActivity firstClip() throws InterruptedException {
        MainActivity main = Ui.tabs(2).get();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.hot_viewpager);
        final RecyclerView[] rows = new RecyclerView[1];
        Ui.await(() -> {
            View page = pager.getAdapter() == null ? null
                    : ((HotOneFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getView();
            rows[0] = page == null ? null : (RecyclerView) page.findViewById(R.id.video_list);
            return rows[0] != null && rows[0].getChildCount() > 0;
        });
        Ui.click(rows[0].getChildAt(0).findViewById(R.id.msg_layout));
        return Ui.next(main, HotActivity.class);
    }

    private static downloadActivity downloads() {
        MainActivity me = Ui.tabs(4).get();
        Ui.click(me, R.id.my_download);
        return Ui.next(me, downloadActivity.class);
    }

    private static View row(downloadActivity list) {
        return ((RecyclerView) list.findViewById(R.id.res_lv)).getChildAt(0);
    }

    private static String rowText(downloadActivity list, int id) {
        return ((TextView) row(list).findViewById(id)).getText().toString();
    }

    @Test
    public void hotClipDownloadsThenPlaysAndIsDeleted() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        final HotActivity hot = firstClip();
        Ui.click(hot, R.id.download);
        Ui.await(() -> DataSupport.findAll(DownloadVideoInfo.class).size() == 1);
        DownloadVideoInfo saved = DataSupport.findAll(DownloadVideoInfo.class).get(0);
        assertEquals("5001", saved.getVideoId());
        assertEquals("猫咪的一天.mp4", saved.getName());
        assertEquals("http://cdn.player.example/clip/5001.mp4", saved.getVideoUrl());

        final downloadActivity list = Ui.next(hot, downloadActivity.class);
        assertEquals(View.GONE, list.findViewById(R.id.null_ll).getVisibility());
        Ui.await(() -> "下载完成".equals(rowText(list, R.id.tv_rate)));
        File file = new File(DownloadConfig.DOWNLOAD_DIR, "猫咪的一天.mp4");
        assertEquals(256 * 1024, file.length());
        assertEquals("猫咪的一天.mp4", rowText(list, R.id.tv_name));
        assertEquals("256.00KB", rowText(list, R.id.tv_size));

        Ui.click(row(list).findViewById(R.id.iv_icon));
        assertEquals(file.getPath(), Ui.next(list, VideoPlayerActivity.class).getIntent().getDataString());

        TextView edit = (TextView) list.findViewById(R.id.txt_right);
        Ui.click(edit);
        Ui.click(row(list));
        assertEquals("删除(1)", Ui.text(list, R.id.btn_del_tv));
        Ui.click(list, R.id.btn_del_tv);
        Dialog sheet = ShadowDialog.getLatestDialog();
        Ui.click(sheet.findViewById(R.id.pop_del));
        assertFalse(file.exists());
        assertEquals(0, DataSupport.findAll(DownloadVideoInfo.class).size());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.res_lv)).getAdapter().getItemCount()); // the footer
        assertFalse(edit.isEnabled());
    }

    /**
     * No room on the phone: a toast, nothing saved. A clip already in the list: a dialog that leads
     * to the list. A download is paused and resumed with its button; a refused connection fails it.
     */
    @Test
    public void fullStorageKnownClipAndPauseResumeAndRefusal() throws Exception {
        final HotActivity hot = firstClip();
        Ui.click(hot, R.id.download);
        Ui.await(() -> "手机存储空间不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, DataSupport.findAll(DownloadVideoInfo.class).size());

        ServerSocket silent = new ServerSocket(0); // takes connections and never answers
        DownloadVideoInfo known = new DownloadVideoInfo();
        known.setVideoId("5001");
        known.setName("猫咪的一天.mp4");
        known.setVideoUrl("http://cdn.player.example:" + silent.getLocalPort() + "/clip/5001.mp4");
        known.setIsMP4(1);
        known.save();
        Ui.click(hot, R.id.download);
        Ui.await(() -> ShadowDialog.getLatestDialog() != null);
        Ui.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        final downloadActivity list = Ui.next(hot, downloadActivity.class);

        final DownloadInfo info = DownloadService.getDownloadManager(list).getDownloadById(known.getVideoUrl().hashCode());
        Ui.await(() -> info.getStatus() == DownloadInfo.STATUS_PREPARE_DOWNLOAD);
        Ui.click(row(list).findViewById(R.id.bt_action));
        assertEquals(DownloadInfo.STATUS_PAUSED, info.getStatus());
        silent.close();
        Ui.click(row(list).findViewById(R.id.bt_action));
        Ui.await(() -> info.getStatus() == DownloadInfo.STATUS_ERROR && "".equals(rowText(list, R.id.tv_rate)));
    }

    /** A film in segments keeps its running download when the list is redrawn (the edit button redraws it). */
    @Test
    public void segmentedDownloadGoesOnWhenListRedraws() throws Exception {
        final ServerSocket silent = new ServerSocket(0); // takes connections and never answers
        final AtomicInteger asked = new AtomicInteger();
        new Thread(() -> {
            try {
                while (true) {
                    silent.accept();
                    asked.incrementAndGet();
                }
            } catch (IOException closed) {
            }
        }).start();
        String segments = "http://cdn.player.example:" + silent.getLocalPort() + "/film/7001/";
        DownloadVideoInfo film = new DownloadVideoInfo();
        film.setVideoId("7001");
        film.setName("深海.mp4");
        film.setPoster("http://static.cdn.example/film/7001.jpg");
        film.setVideoUrl(segments + "1.ts__,__" + segments + "2.ts");
        film.setIsMP4(0);
        film.setSize(1);
        film.save();
        downloadActivity list = downloads();
        Ui.await(() -> asked.get() == 1);
        Ui.click(list.findViewById(R.id.txt_right));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消", Ui.text(list, R.id.txt_right));
        assertEquals(1, asked.get());
        silent.close();
    }
}
