/*
 * Shows the files recorded by DownloadStateManager in a ListView: a tap plays an entry whose state
 * is 0, and a confirmed long press deletes the file, its record and its row. A receiver registered
 * in onCreate copies completed sizes from broadcasts into matching entries and refreshes the
 * adapter. onDestroy writes the in-memory list back through the state manager and unregisters the
 * receiver. The adapter, the listeners and the receiver all work on the one downloadList, so a
 * change made by any of them is seen by the others.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.constants.DownloadConfig;
import com.qualelio.vrpdlplayer.modules.main.httpserver.config.DialogUtils;
import com.qualelio.vrpdlplayer.modules.video.PlayerActivity;
import com.qualelio.vrpdlplayer.modules.video.VideoPlayerActivity;
import com.qualelio.vrpdlplayer.modules.video.down.adapter.DownloadAdapter;
import com.qualelio.vrpdlplayer.modules.video.down.db.DownloadStateManager;
import com.qualelio.vrpdlplayer.modules.video.down.model.FileState;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.widget.TitleBar;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.io.File;
import java.util.List;

public class MyDownLoadActivity extends Activity {

    private Toobar toolbar;
    private DownloadAdapter adapter;
    private ListView listView;
    private LinearLayout emptyLayout;

    private List<FileState> downloadList;
    private DownloadStateManager stateManager;
    private DownloadCompleteReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.compat(this, Color.BLACK);
        setContentView(R.layout.activity_my_down_load);
        // Created before initViews, which reads its file states; the receiver registered here is
        // unregistered in onDestroy.
        stateManager = new DownloadStateManager(this);
        receiver = new DownloadCompleteReceiver();
        // onReceive checks this same action string, so the two must change together.
        receiver.registerAction("com.qualelio.vrpdlplayer.modules.video.down.DownloadManageActivity");
        initViews();
        bindListeners();
        initData();
        initExtras();
    }

    private void initViews() {
        // This list object is shared with the adapter and the receiver, and onDestroy saves it.
        downloadList = stateManager.getFileStates();
        TitleBar toobar = (TitleBar) this.findViewById(R.id.titlebar);
        toobar.display(6);
        toobar.setBackgroundColor(Color.WHITE);
        toobar.getTitleText().setText("本地下载");
        toobar.getTitleText().setTextColor(Color.BLACK);
        toobar.getLeftIcon().setImageResource(R.drawable.back);
        toobar.getLeftText().setText("返回");
        toobar.getLeftText().setTextColor(Color.BLACK);
        toobar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) this.findViewById(R.id.res_lv);
        emptyLayout = (LinearLayout) this.findViewById(R.id.null_ll);
        // Visibility is set only here, so later additions or deletions leave the placeholder as it
        // was at start.
        if (downloadList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        }
        adapter = new DownloadAdapter(this, downloadList, stateManager);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                         /*得到文件相关信息*/
                FileState fileState = downloadList.get(position);
                // Only entries with state 0 start playback; taps on others do nothing. The path
                // joins the download directory with the stored file name.
                if (fileState.getState() == 0) {
                    String filePath = DownloadConfig.DOWNLOAD_DIR + "/" + fileState
                            .getName();
                    // The static format is set before the player starts so that
                    // VideoPlayerActivity can read it.
                    VideoPlayerActivity.videoFormat = fileState.getVr_format();
                    PlayerActivity.startVideo(MyDownLoadActivity.this, Uri.parse(filePath));
                }
            }
        });
        listView.setOnItemLongClickListener(itemLongClickListener);

    }

    private AdapterView.OnItemLongClickListener itemLongClickListener  = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // Nothing is deleted until the user confirms; the final position from the long press
            // picks the entry.
            DialogUtils.showConfirmDialog(MyDownLoadActivity.this, new DialogUtils.ConfirmListener() {

                        @Override
                        public void ok() {
                            try {
                                    FileState fileState = downloadList.get(position);
                                    File file = new File(DownloadConfig.DOWNLOAD_DIR + "/" + fileState.getName());
                                    // File.delete reports failure by returning false rather than
                                    // throwing, so the steps below still run if the file could not
                                    // be removed.
                                    file.delete();
                                    stateManager.deleteFileState(downloadList.get(position).getUrl());
                                    // The list entry is removed after the record so that position
                                    // still points at the same item while its URL is read;
                                    // removing shifts later entries up by one.
                                    downloadList.remove(position);
                                adapter.notifyDataSetChanged();
                                ToastUtils2.showShortToast(MyDownLoadActivity.this, getResources().getString(R.string.delete_success));
                            } catch (Exception e) {
                                // Any exception along the way shows this toast, though steps
                                // before it may already have taken effect.
                                ToastUtils2.showShortToast(MyDownLoadActivity.this, getResources().getString(R.string.delete_fail));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void cancle() {
                        }
                    },
                    getResources().getString(R.string.confirm),
                    getResources().getString(R.string.confirm_dialog_msg));
            // Returning true consumes the long press, so the item click does not fire as well.
            return true;
        }
    };

    private void initData() {

    }

    private void initExtras() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves downloadList, including sizes updated by the receiver and deleted rows, before the
        // receiver is unregistered.
        stateManager.updateFileState(downloadList);
        unregisterReceiver(receiver);
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {
        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            registerReceiver(this, filter);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every entry whose URL equals the broadcast url takes the new completeSize, and a
            // missing extra becomes 0; for example, url U with completeSize 5120 sets 5120 on each
            // entry with URL U.
            if (intent.getAction().equals("com.qualelio.vrpdlplayer.modules.video.down.DownloadManageActivity")) {
                String url = intent.getStringExtra("url");
                int completeSize = intent.getIntExtra("completeSize", 0);
                for (int i = 0; i < downloadList.size(); i++) {
                    FileState fileState = downloadList.get(i);
                    if (fileState.getUrl().equals(url)) {
                        fileState.setCompleteSize(completeSize);
                        downloadList.set(i, fileState);
                    }
                }
                // Hands the same updated list back to the adapter and redraws the rows.
                adapter.setList(downloadList);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
