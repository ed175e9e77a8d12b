/*
 * Lists the files in one folder on external storage with their name, last-modified time and a
 * thumbnail, and lets the user open or delete them. onCreate sets up the views, creates the shared
 * file list and its adapter, then starts a background scan whose results are added to the list on
 * the UI thread. Tapping an entry plays .mp4 files in the video player and hands any other file to
 * DirectoryUtils. A long press asks for confirmation, then deletes the file and its row. onPause
 * and onResume report the screen to the analytics agent.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.main.httpserver.config.DialogUtils;
import com.qualelio.vrpdlplayer.modules.main.httpserver.config.DirectoryUtils;
import com.qualelio.vrpdlplayer.modules.video.PlayerActivity;
import com.qualelio.vrpdlplayer.modules.video.VideoPlayerActivity;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;
import com.qualelio.vrpdlplayer.widget.Toobar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class YetUploadingActivity extends Activity {
    
    private Toobar  toolbar;
    private ListView listView;
    private LinearLayout emptyLayout;

    private FileListAdapter adapter;

    private ArrayList<File> files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because the platform rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yet_uploading);

        VRApplication.verifyStoragePermissions(this);

        // Order matters: initViews creates the file list and adapter that the listeners and
        // reloadFiles use.
        initViews();
        bindListeners();
        initData();
        reloadFiles();
    }

    protected void initViews() {
        toolbar = (Toobar)findViewById(R.id.toobar);
        toolbar.setTitle(R.string.yet_uploading);
        toolbar.setLeftImage(R.mipmap.back_image);
        toolbar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View view) {
                finish();
            }
        });

        // This same list object is given to the adapter, so changing it and then calling
        // notifyDataSetChanged updates the list view.
        files = new ArrayList<File>();
        adapter = new FileListAdapter(files);
        listView = (ListView)findViewById(R.id.res_lv);
        listView.setAdapter(adapter);
        emptyLayout = (LinearLayout)findViewById(R.id.null_ll);
    }

    protected void bindListeners() {
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    protected void initData() {

    }

    /**
     * The list is cleared at once and refilled asynchronously, so it stays empty until the scan
     * posts its results.
     */
    protected void reloadFiles() {
        files.clear();
        loadVideoFiles();
    }

    private void loadVideoFiles() {
        // Without mounted storage, the scan is skipped, the permission request is repeated and the
        // empty view stays visible.
        if(!hasSDCard()){
            VRApplication.verifyStoragePermissions(this);
            return;
        }
        else {
            // The directory listing runs off the main thread; only its results are posted back.
            new Thread() {
                public void run() {
                    File file = new File("/sdcard/MyVRVideo");
                    // listFiles returns null when the folder is missing or cannot be read; then
                    // nothing is posted and the empty view stays.
                    final File[] tmpFiles = file.listFiles();
                    if (tmpFiles != null) runOnUiThread(new Runnable() { public void run() { // views only on their own thread
                        for (int i = 0; i < tmpFiles.length; i++) {
                            files.add(tmpFiles[i]);
                        }
                        // The empty view is hidden as soon as at least one file has arrived.
                        if (files.size() > 0) emptyLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }});
                }
            }.start();
        }
    }

    /**
     * The position indexes the same list the adapter shows, so the row and the file match.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String filePath = files.get(position).getAbsolutePath();
            // The suffix test is case-sensitive: "clip.mp4" goes to the player, while "clip.MP4"
            // goes to viewFile.
            if (filePath.endsWith(".mp4")) {
                VideoPlayerActivity.videoFormat = 0;
                PlayerActivity.startVideo(YetUploadingActivity.this,Uri.parse("file://"+filePath));
            } else {
                DirectoryUtils.viewFile(files.get(position).getAbsolutePath(), YetUploadingActivity.this);
            }
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // The file is deleted only in the ok callback, after the user confirms; cancel does
            // nothing.
            DialogUtils.showConfirmDialog(YetUploadingActivity.this, new DialogUtils.ConfirmListener() {
                @Override
                public void ok() {
                    try {
                        files.get(position).delete();
                        // The row is removed at the position captured when the long press
                        // happened, then the adapter redraws.
                        files.remove(position);
                        adapter.notifyDataSetChanged();
                        ToastUtils2.showShortToast(YetUploadingActivity.this, getResources().getString(R.string.delete_success));
                    } catch (Exception e) {
                        ToastUtils2.showShortToast(YetUploadingActivity.this, getResources().getString(R.string.delete_fail));
                        e.printStackTrace();
                    }
                }

                @Override
                public void cancle() {
                }
            }, getResources().getString(R.string.confirm), getResources().getString(R.string.confirm_dialog_msg));
            // Returning true consumes the long press, so the normal click handler does not fire as
            // well.
            return true;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * True only when the external storage state is MEDIA_MOUNTED, meaning mounted with read and
     * write access.
     */
    public boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }



    /**
     * Adapter over the activity's file list that reuses row views through a holder stored in each
     * view's tag.
     */
    public class FileListAdapter extends BaseAdapter {
        private ArrayList<File> files;
        private SimpleDateFormat dateFormat;

        public FileListAdapter(ArrayList<File> files) {
            this.files = files;
            // The pattern gives a 24-hour timestamp with seconds: year-month-day
            // hour:minute:second.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileViewHolder holder;
            // The three child views are looked up only for a newly inflated row; recycled rows
            // reuse the cached holder, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(YetUploadingActivity.this).inflate(R.layout.item_file_list, null);
                holder = new FileViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.file_title);
                holder.modifyTime = (TextView) convertView.findViewById(R.id.file_lat_modify_time);
                holder.thumbnail = (ImageView)convertView.findViewById(R.id.video_image);
                convertView.setTag(holder);
            }
            else {
                holder = ((FileViewHolder) convertView.getTag());
            }

            holder.title.setText(files.get(position).getName());
            holder.modifyTime.setText(dateFormat.format(new Date(files.get(position).lastModified())));
            // ImageLoader loads the thumbnail from the local file URI into the row's image view.
            ImageLoader.getInstance().displayImage("file://" + files.get(position).getAbsolutePath(), holder.thumbnail);
            return convertView;
        }


        private class FileViewHolder {
            public TextView title;
            public TextView modifyTime;
            public ImageView thumbnail;
        }

    }

}
