/*
 * Lists MP4 and TS videos found in the device media store and plays one on tap. onCreate wires the
 * toolbar and list, binds an adapter to an initially empty list, then starts the scan. The scan
 * queries the media store on a background thread, collects matching rows into a local list and
 * hands them to the UI thread, where they are appended to the shared list and the adapter is
 * refreshed. Tapping a row passes its name and location to the player through static fields and
 * then starts playback.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.main.bean.VideoBean;
import com.qualelio.vrpdlplayer.modules.video.PlayerActivity;
import com.qualelio.vrpdlplayer.modules.video.VideoPlayerActivity;
import com.qualelio.vrpdlplayer.modules.video.adapter.VideoListAdapter;
import com.qualelio.vrpdlplayer.utils.CacheUtils;
import com.qualelio.vrpdlplayer.widget.Toobar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PhonLocalActivity extends Activity {
    private Toobar toolbar;
    private ListView listView;
    /**
     * Backing list shared with the adapter; it changes only on the UI thread, after a scan
     * finishes.
     */
    private List<VideoBean> videoList;

    private VideoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phon_local);

        initToolbar();
        initListener();
        // Order matters: initToolbar also looks up listView, which initListener and initAdapter
        // use, so it must run first.
        initAdapter();

        loadLocalVideos();
    }

    protected void initToolbar() {
        toolbar = (Toobar) findViewById(R.id.toobar);
        toolbar.setTitle(R.string.phon_local);
        toolbar.setLeftImage(R.mipmap.back_image);
        toolbar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.data_lv);
    }

    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes straight into videoList because the adapter is built
                // over this same list.
                VideoBean video = videoList.get(i);
                String url = video.getImageUrl();
                // The format and title go to the player through static fields, so they are
                // assigned before startVideo is called.
                VideoPlayerActivity.videoFormat = 0;
                PlayerActivity.title = video.getName();
                PlayerActivity.startVideo(PhonLocalActivity.this,Uri.parse(url));
            }
        });
    }

    protected void initAdapter() {
        videoList = new ArrayList<>();
        adapter = new VideoListAdapter(this, videoList);
        listView.setAdapter(adapter);
    }

    protected void loadLocalVideos() {
        // When storage is not mounted the scan is skipped and only the permission request is made,
        // so the list stays empty.
        if (!hasSDCard()) {
            VRApplication.verifyStoragePermissions(PhonLocalActivity.this);
            return;
        }
        // The media store query runs on its own thread, off the UI thread; results reach the
        // shared list only through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                ContentResolver mContentResolver = PhonLocalActivity.this.getContentResolver();
                Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        , new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA},
                        null, null, null);
                if (cursor != null) {
                    final List<VideoBean> found = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        // 文件名
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));

                        // 时长
                        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

                        // 文件大小
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

                        // 文件路径
                        String databaseUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                        // 只处理mp4, ts
                        int dot = name.lastIndexOf('.');
                        // A name without a dot is skipped, as is any suffix other than .mp4 or
                        // .ts, compared ignoring case; for example "Clip.MP4" is kept and
                        // "clip.mkv" is dropped.
                        if (dot != -1) {
                            String suffix = name.substring(dot);
                            if (!(suffix.equalsIgnoreCase(".mp4") || suffix.equalsIgnoreCase(".ts"))) {
                                continue;
                            }

                            // The size is stored as the text from CacheUtils.getFormatSize, not as
                            // the raw byte count.
                            VideoBean video = new VideoBean(name, databaseUrl, CacheUtils.getFormatSize(size));
                            found.add(video);
                        }
                    }

                    cursor.close();

                    // When nothing matched, no UI update is posted and the list stays empty.
                    if (found.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoList.addAll(found);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call below so the analytics agent sees each period this screen
        // is visible.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * True only for the MEDIA_MOUNTED state; a read-only mount or any other state returns false.
     */
    public boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }
}
