/*
 * Shows the stored download records as a list, with one progress row per video and a footer that
 * pauses or resumes them all. onCreate loads every DownloadVideoInfo row from LitePal into
 * videoList, and the activity and its inner DownloadAdapter share that list, so removals by either
 * side show in both. Items with getIsMP4() == 1 and no record under their URL hash get a single
 * download started in the adapter constructor. Items with getIsMP4() == 0 are split into segment
 * URLs on bind and fetched one at a time into a temp file that is appended to a merged file. Rows
 * redraw from download listener callbacks, and an edit mode in the title bar drives multi-select
 * deletion through a confirmation dialog.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.a.c;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.listener.TagDownloadListener;
import com.qualelio.vrpdlplayer.modules.main.constants.DownloadConfig;
import com.qualelio.vrpdlplayer.modules.video.PlayerActivity;
import com.qualelio.vrpdlplayer.utils.CacheUtils;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.widget.TitleBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import org.apache.commons.io.IOUtils;
import org.litepal.crud.DataSupport;

/**
 * The activity owns the views and the selection menu, while the inner adapter owns the selection
 * state (selectMode, selectedPositions) that the activity's listeners read and reset.
 */
public class downloadActivity extends Activity {

    private DownloadAdapter adapter;
    private RecyclerView recyclerView;
    private TitleBar titleBar;
    private LinearLayout nullLayout;
    /**
     * The same list object is handed to the adapter as its videos, so delSelIndex and the per-row
     * delete both shrink what the emptiness checks in the activity see.
     */
    private List<DownloadVideoInfo> videoList = new ArrayList<>();
    private LinearLayout opMenu;
    private TextView selectAllText;
    private TextView deleteText;
    private TextView editText;

    /**
     * Called by a row after every item click, including clicks outside edit mode, so the activity
     * can bring the select-all and delete labels in line with the adapter's current selection.
     */
    public interface ItemClickListener {
        void gotoInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list is filled before initViews, because initViews hides the empty-state layout
        // based on its size and builds the adapter over it. initListeners comes last because it
        // needs editText and the adapter that initViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // findAll returns every stored DownloadVideoInfo row, in whatever order LitePal gives, and
        // the row positions used for selection follow that order.
        videoList.addAll(DataSupport.findAll(DownloadVideoInfo.class));
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        // The argument is passed through to TitleBar unchanged; its effect is decided inside
        // TitleBar.
        titleBar.display(4);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText("本地下载");
        titleBar.getTitleText().setTextColor(Color.BLACK);
        titleBar.getLeftIcon().setImageResource(R.drawable.back);
        titleBar.getLeftText().setText("返回");
        titleBar.getLeftText().setTextColor(Color.BLACK);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getRightText().setTextColor(Color.BLACK);
        titleBar.getRightText().setText("编辑");
        recyclerView = (RecyclerView) findViewById(R.id.res_lv);
        nullLayout = (LinearLayout) findViewById(R.id.null_ll);
        // The empty-state layout stays visible only when no records were loaded; it is never shown
        // again here after later deletions empty the list.
        if (videoList.size() > 0) {
            nullLayout.setVisibility(View.GONE);
        }
        // Constructing the adapter also starts downloads for direct items that have no record yet
        // (see the constructor), so this line has side effects beyond the view setup.
        adapter = new DownloadAdapter(this, videoList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The footer is inflated with no parent; addFootView then gives it explicit LinearLayout
        // params and makes it the last adapter position.
        View footView = LayoutInflater.from(this).inflate(R.layout.item_download_foot_view, null);
        adapter.addFootView(footView);
        opMenu = (LinearLayout) findViewById(R.id.op_menu);
        selectAllText = (TextView) findViewById(R.id.btn_sel_tv);
        deleteText = (TextView) findViewById(R.id.btn_del_tv);
        // editText is the title bar's right label and is only available after this assignment, so
        // initListeners must run after initViews.
        editText = titleBar.getRightText();
    }

    private void initListeners() {
        // With nothing loaded the edit label is disabled, so edit mode and the operation menu can
        // never open on an empty list.
        if (videoList.size() == 0) {
            editText.setEnabled(false);
        } else {
            editText.setEnabled(true);
        }
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text acts as the mode flag: "编辑" means normal mode and switches to
                // edit mode, and any other text (here "取消") leaves it. Leaving resets every
                // selection label, clears selectedPositions and rebinds, so the checkboxes hide
                // again.
                if (editText.getText().equals("编辑")) {
                    editText.setText("取消");
                    opMenu.setVisibility(View.VISIBLE);
                    // Delete starts disabled on entering edit mode, because nothing is selected
                    // yet; gotoInfo enables it once a row is checked.
                    deleteText.setEnabled(false);
                    adapter.selectMode = true;
                    adapter.notifyDataSetChanged();
                } else {
                    editText.setText("编辑");
                    opMenu.setVisibility(View.GONE);
                    selectAllText.setText("全选");
                    // Color.parseColor reads "#80ff900e" as ARGB, so this is the same orange as
                    // "#ff900e" at about half opacity, used for the disabled delete label.
                    deleteText.setTextColor(Color.parseColor("#80ff900e"));
                    deleteText.setText("删除");
                    deleteText.setEnabled(false);
                    adapter.selectedPositions.clear();
                    adapter.selectMode = false;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void gotoInfo() {
                // Outside edit mode this callback does nothing. In edit mode the count decides the
                // labels: with 5 records, 5 checked gives "取消全选" and "删除(5)", 0 checked gives a
                // disabled "删除", and 3 checked gives "全选" with "删除(3)".
                if (adapter.selectMode) {
                    if (adapter.selectedPositions.size() == videoList.size()) {
                        selectAllText.setText("取消全选");
                        deleteText.setTextColor(Color.parseColor("#ff900e"));
                        deleteText.setEnabled(true);
                        deleteText.setText("删除(" + adapter.selectedPositions.size() + ")");
                    } else {
                        selectAllText.setText("全选");
                        if (adapter.selectedPositions.size() == 0) {
                            deleteText.setText("删除");
                            deleteText.setTextColor(Color.parseColor("#80ff900e"));
                            deleteText.setEnabled(false);
                        } else {
                            deleteText.setText("删除(" + adapter.selectedPositions.size() + ")");
                            deleteText.setTextColor(Color.parseColor("#ff900e"));
                            deleteText.setEnabled(true);
                        }
                    }
                }
            }
        });

        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all label also holds its own state through its text. Deselecting
                // clears the whole list, and selecting adds each index from 0 to videoList.size()
                // - 1 that is missing.
                if (selectAllText.getText().equals("取消全选")) {
                    selectAllText.setText("全选");
                    deleteText.setTextColor(Color.parseColor("#80ff900e"));
                    deleteText.setText("删除");
                    deleteText.setEnabled(false);
                    adapter.selectedPositions.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    selectAllText.setText("取消全选");
                    deleteText.setEnabled(true);
                    deleteText.setTextColor(Color.parseColor("#ff900e"));
                    // The contains check keeps indexes unique, so after select-all the list size
                    // equals videoList.size(), which is the equality gotoInfo tests for "取消全选".
                    for (int i = 0; i < videoList.size(); i++) {
                        if (!adapter.selectedPositions.contains(i)) {
                            adapter.selectedPositions.add(i);
                        }
                    }
                    deleteText.setText("删除(" + adapter.selectedPositions.size() + ")");
                    adapter.notifyDataSetChanged();
                }
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

    }

    /**
     * Builds a bottom action sheet each time it is called. Cancel only dismisses it; delete
     * dismisses it, leaves edit mode and removes the selected rows through delSelIndex.
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.popup_dlg_delete, null);
        TextView cancel = (TextView) layout.findViewById(R.id.pop_cancel);
        TextView delete = (TextView) layout.findViewById(R.id.pop_del);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                editText.setText("编辑");
                opMenu.setVisibility(View.GONE);
                // Any exception from delSelIndex is printed and the reset below still runs, so the
                // adapter always leaves select mode even if only part of the selection was
                // deleted.
                try {
                    adapter.delSelIndex();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.selectedPositions.clear();
                adapter.selectMode = false;
                adapter.notifyDataSetChanged();
                // The edit label is disabled once the list is empty, which also stops edit mode
                // from reopening on an empty list.
                if (videoList.size() == 0) {
                    editText.setEnabled(false);
                }
            }
        });
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        // Gravity BOTTOM|LEFT makes x and y offsets measured from the bottom-left corner, so the
        // sheet sits 40 px above the bottom edge and 40 px in from the left.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 40;
        lp.x = 40;
        // Subtracting 80 leaves a 40 px gap on each side to match the x offset; on a 1080 px wide
        // display the sheet is 1000 px wide.
        lp.width = display.getWidth() - 80;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * Lays out one row per DownloadVideoInfo plus an optional footer at the end. Rows find their
     * download record through downloadManager and redraw themselves from listener callbacks.
     */
    public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private List<DownloadVideoInfo> videos;
        private ItemClickListener itemClickListener;
        /**
         * Read by every row in bindData to show or hide its checkbox. The activity flips it and
         * calls notifyDataSetChanged so that all rows rebind.
         */
        public boolean selectMode;
        /**
         * These two numbers only need to differ; getItemViewType returns one of them and
         * onCreateViewHolder compares against typeFoot.
         */
        private int typeItem = 1000;
        private int typeFoot = 1002;
        private View footView;
        /**
         * Holds adapter positions, as Integer objects, of the rows checked in edit mode. Positions
         * index videoList directly, so the list must be cleared after any change to videoList to
         * keep the two in step.
         */
        public List<Integer> selectedPositions = new ArrayList<>();
        private final c downloadManager;
        /**
         * Footer toggle state: false means the next footer click pauses, true means the next
         * footer click resumes.
         */
        private boolean footPaused = false;
        Timer timer = new Timer();

        class FootViewHolder extends RecyclerView.ViewHolder {
            public FootViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Besides the row's views, a holder carries the state of a segmented download: the current
         * segment index, the bytes of finished segments, the open stream to the merged file and
         * the shared temp path. lastBytes and lastTime hold the previous sample for the transfer
         * rate.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder {
            private final SimpleDraweeView thumbnail;
            private final TextView sizeText;
            private final TextView nameText;
            private final TextView rateText;
            private final ProgressBar progressBar;
            private final ImageView checkBox;
            private final ImageView actionButton;
            private DownloadInfo downloadInfo;
            private int segmentIndex = 0;
            private long completedBytes = 0;
            private boolean isSegmented = false;
            private long lastBytes = 0;
            private long lastTime;
            private List<String> segmentUrls;
            private FileOutputStream outputStream;
            private String tempPath;
            private long totalBytes;
            String filePath;

            public VideoViewHolder(View view) {
                super(view);
                itemView.setClickable(true);
                thumbnail = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
                sizeText = (TextView) view.findViewById(R.id.tv_size);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                nameText = (TextView) view.findViewById(R.id.tv_name);
                actionButton = (ImageView) view.findViewById(R.id.bt_action);
                rateText = (TextView) view.findViewById(R.id.tv_rate);
                checkBox = (ImageView) view.findViewById(R.id.imgCheck);
            }

            /**
             * position is captured by the click listeners below and keeps the value from this bind
             * until the row is bound again. Each bind replaces the thumbnail controller, the
             * download listener and every click handler.
             */
            public void bindData(DownloadVideoInfo video, int position, Context context) {
                Uri uri = Uri.parse(video.getPoster());
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
                // Passing the view's current controller through setOldController lets Fresco reuse
                // it rather than build a fresh one on each rebind.
                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setOldController(thumbnail.getController());
                AbstractDraweeController controller = controllerBuilder.setImageRequest(imageRequest).build();
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
                thumbnail.setHierarchy(builder.setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType.FIT_XY).build());
                thumbnail.setController(controller);
                nameText.setText(video.getName());
                if (selectMode) {
                    checkBox.setVisibility(View.VISIBLE);
                    // selectedPositions holds Integer objects, so contains(position) autoboxes and
                    // compares by value.
                    if (selectedPositions.contains(position))
                        checkBox.setImageResource(R.drawable.box_check);
                    else
                        checkBox.setImageResource(R.drawable.box_uncheck);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
                if (video.getIsMP4() == 1) {// 直接下载
                    isSegmented = false;
                    // Direct items look up their record by the hash code of the video URL. A null
                    // result leaves downloadInfo null, which refreshState shows as a blank row
                    // with a download icon, and the action button then does nothing.
                    downloadInfo = downloadManager.getDownloadById(video.getVideoUrl().hashCode());
                    if (downloadInfo != null)
                    downloadInfo.setDownloadListener(new TagDownloadListener(new SoftReference<Object>(this)) {
                        @Override
                        public void onRefresh() {
                            if (getUserTag() != null && getUserTag().get() != null) {
                                ((VideoViewHolder) getUserTag().get()).refreshState();
                            }
                        }
                    });
                } else if (video.getIsMP4() == 0 && isSegmented && filePath != null
                        && filePath.equals(new File(DownloadConfig.DOWNLOAD_DIR).getAbsolutePath().concat("/").concat(video.getName()))) {
                    // 同一分段条目重新绑定（切换编辑、选择等）：沿用进行中的下载
                } else if (video.getIsMP4() == 0) {// 分段下载
                    isSegmented = true;
                    // The cast happens before the multiplications, so they run in long: a size of
                    // 3000 gives 3,145,728,000 bytes, which is beyond int's maximum of
                    // 2,147,483,647.
                    totalBytes = (long) video.getSize() * 1024 * 1024;
                    try {
                        // Segment URLs come from splitting the stored URL field; see parseM3u8 for
                        // the separator.
                        segmentUrls = parseM3u8(video.getVideoUrl());

                    File downloadPath = new File(DownloadConfig.DOWNLOAD_DIR);
                    if (!downloadPath.exists()) {
                        downloadPath.mkdirs();
                    }
                    // This path must be built the same way as in the rebind check above; if the
                    // two differ, every rebind of a segmented row restarts the download.
                    filePath = downloadPath.getAbsolutePath().concat("/").concat(video.getName());
                    File mergedFile = new File(filePath);
                    if (!mergedFile.exists()) {
                        mergedFile.createNewFile();
                    }
                    // Opening the stream without append mode truncates the merged file, so the
                    // merge starts again from the first segment when a holder takes this item.
                    outputStream = new FileOutputStream(mergedFile);

                    segmentIndex = 0;
                    completedBytes = 0;
                    // Every segment of the item is downloaded to this single ".ts" path. The file
                    // is appended to the merged file and deleted before the next segment starts,
                    // so only one segment is ever on disk.
                    tempPath = downloadPath.getAbsolutePath().concat("/").concat(video.getName()).concat(".ts");

                    downloadInfo = new DownloadInfo.Builder()
                            .setUrl(segmentUrls.get(segmentIndex))
                            .setPath(tempPath)
                            .build();
                    // Progress is zeroed so that the first refresh shows the new segment from 0
                    // and not a value left on the record.
                    downloadInfo.setProgress(0);
                    downloadInfo.setDownloadListener(new TagDownloadListener(new SoftReference<Object>(this)) {
                        @Override
                        public void onRefresh() {
                            if (getUserTag() != null && getUserTag().get() != null) {
                                ((VideoViewHolder) getUserTag().get()).refreshState();
                            }
                        }
                    });
                    // A holder taking a segmented item starts a fresh download of segment 0; a
                    // rebind of the same item (see above) keeps the running one.
                    downloadManager.download(downloadInfo);
                    } catch (Exception e) {
                    }
                }
                // Paints the row at once from the record's current status, before any listener
                // callback arrives.
                refreshState();
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a record there is nothing to resume, pause or delete, so the
                        // click is ignored.
                        if (downloadInfo == null)
                            return;

                        // 按下载状态继续、暂停或删除已完成的文件
                        switch (downloadInfo.getStatus()) {
                            // Statuses 0, 4 and 6 switch the bar to the orange style and call
                            // resume, statuses 1 to 3 call pause, and 5 deletes the finished file.
                            // Any other value falls through with no action.
                            case 0:
                            case 4:
                            case 6:
                                applyProgressStyle(true);
                                downloadManager.resume(downloadInfo);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                downloadManager.pause(downloadInfo);
                                break;
                            case 5:
                                // The MediaStore row is matched by its "_data" column against the
                                // file path, which for a segmented item is the merged file and not
                                // the temp segment.
                                context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{isSegmented ? filePath : downloadInfo.getPath()});
                                downloadManager.remove(downloadInfo);
                                File file = new File(isSegmented ? filePath : downloadInfo.getPath());
                                if (file.exists()) file.delete();
                                // Removes by the position captured at bind time, then rebinds the
                                // whole list so later rows pick up their shifted positions.
                                videoList.remove(position);
                                adapter.notifyDataSetChanged();
                                DataSupport.deleteAll(DownloadVideoInfo.class, "video_id=?", video.getVideoId());
                                break;
                        }
                    }
                });
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only status 5 starts playback; the click is ignored in every other
                        // state.
                        if (downloadInfo.getStatus() == 5) {
                            String name = video.getName().toString().trim();
                            // Drops the last four characters of the trimmed name, so "clip.mp4"
                            // becomes the title "clip"; a name shorter than four characters makes
                            // substring throw.
                            PlayerActivity.title = name.substring(0, name.length() - 4);
                            // Stores "2" under the key "isTV" in ConfigPrefs before the player
                            // starts; its meaning is decided elsewhere.
                            ConfigPrefs.putString(downloadActivity.this, "isTV", "2");
                            PlayerActivity.startVideo(context,  Uri.parse(isSegmented ? filePath : downloadInfo.getPath()));
                        }
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectMode) {
                            if (selectedPositions.contains(position)) {
                                // The index is looked up first because remove(int) removes by
                                // index; passing position directly would drop whatever entry sits
                                // at that index and not the value.
                                selectedPositions.remove(selectedPositions.indexOf(position));
                                checkBox.setImageResource(R.drawable.box_uncheck);
                            } else {
                                selectedPositions.add(position);
                                checkBox.setImageResource(R.drawable.box_check);
                            }
                        }
                        // The callback runs after the toggle, so the activity's label update sees
                        // the new selection size.
                        if (itemClickListener != null)
                            itemClickListener.gotoInfo();
                    }
                });
            }

            /**
             * Swaps the bar between the orange drawable (isFromNetwork true) and the gray one,
             * then sets progress as a percentage of the record. For example 30 MB of 120 MB gives
             * 25. A size of 0 makes the double division give Infinity or NaN, which the int cast
             * turns into Integer.MAX_VALUE or 0.
             */
            private void applyProgressStyle(boolean isFromNetwork) {
                progressBar.setProgress(0);
                Drawable drawable = null;
                if (isFromNetwork)
                    drawable = getResources().getDrawable(R.drawable.download_progress_orange);
                else
                    drawable = getResources().getDrawable(R.drawable.download_progress_gray);
                // The new drawable takes the old drawable's bounds so it draws in the same area; a
                // freshly loaded drawable has empty bounds.
                drawable.setBounds(progressBar.getProgressDrawable().getBounds());
                progressBar.setProgressDrawable(drawable);
                progressBar.setProgress((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize()));
            }

            /**
             * Called on every bind and from each listener callback. It shows the action button
             * first and then sets the icon, bar, size and rate text from the record's status;
             * status 5 also advances segmented downloads.
             */
            private void refreshState() {
                actionButton.setVisibility(View.VISIBLE);
                // A missing record gives a blank row with a download icon and no early failures
                // below, since every later branch reads downloadInfo.
                if (downloadInfo == null) {
                    sizeText.setText("");
                    rateText.setText("");
                    progressBar.setProgress(0);
                    actionButton.setImageResource(R.drawable.btn_download);
                    return;
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // 根据下载状态刷新按钮、进度和速度
                switch (downloadInfo.getStatus()) {
                    case 0:
                        actionButton.setImageResource(R.drawable.btn_download);
                        break;
                    // Status 3 only clears the rate text and keeps the previous icon, progress and
                    // size.
                    case 3:
                        rateText.setText("");
                        break;
                    case 4:
                    case 6:
                        applyProgressStyle(false);
                        actionButton.setImageResource(R.drawable.btn_download);
                        rateText.setText("");
                        try {
                            // For segmented items the paused progress counts only finished
                            // segments, so the bytes of a partly downloaded segment are not shown;
                            // 20 MB done of a 50 MB total shows 40.
                            if (isSegmented) {
                                progressBar.setProgress((int) (completedBytes * 100.0 / totalBytes));
                                sizeText.setText(CacheUtils.getFormatSize(completedBytes) + "/" + CacheUtils.getFormatSize(totalBytes));
                            } else {
                                progressBar.setProgress((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize()));
                                sizeText.setText(CacheUtils.getFormatSize(downloadInfo.getProgress()) + "/" + CacheUtils.getFormatSize(downloadInfo.getSize()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                    case 2:
                        applyProgressStyle(true);
                        actionButton.setImageResource(R.drawable.btn_pause);

                        try {
                            if (isSegmented) {
                                // 计算总下载进度
                                long currentSegmentProgress = downloadInfo.getProgress();
                                // Overall progress is the finished segments plus the current
                                // segment's bytes. With 20 MB done and 5 MB into the current
                                // segment of a 50 MB total, the bar shows 50.
                                long totalProgress = completedBytes + currentSegmentProgress;
                                progressBar.setProgress((int) (totalProgress * 100.0 / totalBytes));
                                sizeText.setText(CacheUtils.getFormatSize(totalProgress) + "/" + CacheUtils.getFormatSize(totalBytes));

                                // 用 totalProgress 来计算速度
                                long nowTime = System.currentTimeMillis();
                                // Speed is the byte delta since the previous refresh, scaled from
                                // milliseconds to seconds: 500,000 bytes over 250 ms gives
                                // 2,000,000 bytes per second. The duration check avoids dividing
                                // by zero when two refreshes share a millisecond.
                                long speedBytes = totalProgress - lastBytes;
                                long duration = nowTime - lastTime;

                                long speed = 0;
                                if (duration != 0) {
                                    speed = (speedBytes * 1000) / duration;
                                }
                                rateText.setText(CacheUtils.getFormatSize(speed) + "/s");
                                // Both samples are stored only after a successful computation, so
                                // the next rate is measured from this refresh.
                                lastBytes = totalProgress;
                                lastTime = nowTime;
                            } else {
                                // MP4直接下载
                                if (downloadInfo.getSize() > 0) {
                                    progressBar.setProgress((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize()));
                                } else {
                                    progressBar.setProgress(0);
                                }

                                sizeText.setText(CacheUtils.getFormatSize(downloadInfo.getProgress()) + "/" +
                                        CacheUtils.getFormatSize(downloadInfo.getSize()));

                                long nowBytes = downloadInfo.getProgress();
                                long nowTime = System.currentTimeMillis();
                                // If two refreshes share a millisecond, this division throws
                                // ArithmeticException. The catch below prints it, and lastBytes
                                // and lastTime keep their older values.
                                long speed = (nowBytes - lastBytes) * 1000 / (nowTime - lastTime);
                                rateText.setText(CacheUtils.getFormatSize(speed) + "/s");
                                lastBytes = nowBytes;
                                lastTime = nowTime;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        // The action button is hidden for finished items; refreshState makes it
                        // visible again first for every other state, so a recycled holder bound
                        // to an unfinished item shows it.
                        actionButton.setVisibility(View.GONE);
                        try {
                            if (isSegmented) {
                                // The last segment is detected by index alone; when it finishes,
                                // its temp file is appended to the merged file, which is then
                                // closed and handed to the media scanner.
                                if (segmentIndex == segmentUrls.size() - 1) {
                                    // The size text shows the total derived from the stored size
                                    // in MB, not a count of bytes written, since completedBytes is
                                    // not increased for the last segment.
                                    sizeText.setText(CacheUtils.getFormatSize(totalBytes));
                                    rateText.setText("下载完成");
                                    progressBar.setVisibility(View.INVISIBLE);
                                    File lastFile = new File(tempPath);
                                    FileInputStream lastInput = new FileInputStream(lastFile);
                                    // copyLarge appends the last segment to the still-open merged
                                    // stream; closing that stream afterwards ends the merge, and
                                    // the scan makes the finished file visible to the media store.
                                    IOUtils.copyLarge(lastInput, outputStream);
                                    lastInput.close();
                                    outputStream.close();
                                    lastFile.delete();
                                    TellMobileFileChanged(context, filePath);
                                } else {
                                    // The finished segment's byte count is added before the record
                                    // is replaced, because the new record starts again at 0.
                                    completedBytes += downloadInfo.getProgress();
                                    progressBar.setProgress((int) (completedBytes * 100.0 / totalBytes));
                                    sizeText.setText(CacheUtils.getFormatSize(completedBytes) + "/" + CacheUtils.getFormatSize(totalBytes));

                                    // 合并当前片段
                                    File tempFile = new File(tempPath);
                                    // Segments are appended strictly in download order, because
                                    // the next segment only starts after this copy and the temp
                                    // file is reused for it.
                                    FileInputStream inputStream = new FileInputStream(tempFile);
                                    IOUtils.copyLarge(inputStream, outputStream);
                                    tempFile.delete();

                                    // The finished record is removed from downloadManager before
                                    // the next one is created on the same temp path.
                                    downloadManager.remove(downloadInfo);

                                    // 下载下一片段
                                    segmentIndex++;


                                    // segmentIndex now points past the segment just merged, and
                                    // the last-index check above means this get stays within the
                                    // list while segments remain.
                                    downloadInfo = new DownloadInfo.Builder()
                                            .setUrl(segmentUrls.get(segmentIndex))
                                            .setPath(tempPath)
                                            .build();
                                    downloadInfo.setProgress(0);
                                    // Each new record gets its own listener holding the holder
                                    // softly, so callbacks from the next segment go on driving
                                    // this same refreshState.
                                    downloadInfo.setDownloadListener(new TagDownloadListener(new SoftReference<Object>(this)) {
                                        @Override
                                        public void onRefresh() {
                                            if (getUserTag() != null && getUserTag().get() != null) {
                                                ((VideoViewHolder) getUserTag().get()).refreshState();
                                            }
                                        }
                                    });
                                    downloadManager.download(downloadInfo);
                                }
                            } else {
                                progressBar.setProgress((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize()));
                                // A finished direct download shows only its total size, and the
                                // bar is hidden because progress no longer matters.
                                sizeText.setText(CacheUtils.getFormatSize(downloadInfo.getSize()));
                                rateText.setText("下载完成");
                                progressBar.setVisibility(View.INVISIBLE);
                                TellMobileFileChanged(context, downloadInfo.getPath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 7:
                        // Status 7 resets the row to the same blank look as a missing record.
                        sizeText.setText("");
                        rateText.setText("");
                        progressBar.setProgress(0);
                        actionButton.setImageResource(R.drawable.btn_download);
                        break;
                }
            }
        }

        /**
         * Stores the shared list and gets downloadManager from the application context, so it does
         * not hold the activity. Then, for each direct item with no record under its URL hash, it
         * makes sure the download directory exists and starts a download to DOWNLOAD_DIR/name.
         * Segmented items are not started here; bindData starts them.
         */
        public DownloadAdapter(Context context, List<DownloadVideoInfo> videos) {
            this.context = context;
            this.videos = videos;
            downloadManager = DownloadService.getDownloadManager(context.getApplicationContext());
            for (int i = 0; i < this.videos.size(); i++) {
                DownloadVideoInfo vd = this.videos.get(i);
                if (vd.getIsMP4() == 1 && downloadManager.getDownloadById(vd.getVideoUrl().hashCode()) == null) {//直接下载
                    File downloadPath = new File(DownloadConfig.DOWNLOAD_DIR);
                    if (!downloadPath.exists()) {
                        downloadPath.mkdirs();
                    }
                    String filePath = downloadPath.getAbsolutePath().concat("/").concat(vd.getName());
                    DownloadInfo downloadInfo = new DownloadInfo.Builder().setUrl(vd.getVideoUrl())
                            .setPath(filePath)
                            .build();
                    downloadManager.download(downloadInfo);
                    Log.d("DLDEBUG", "create downlod:" + downloadInfo.getPath());
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is one footer view, so at most one FootViewHolder is created for it.
            if (viewType == typeFoot) {
                return new FootViewHolder(footView);// 一般为footerView,即整个列表的footer
            } else {
                return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_download_video, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer position has no DownloadVideoInfo behind it, so binding it would index
            // past the end of videos.
            if (getItemViewType(position) != typeFoot)
                ((VideoViewHolder) holder).bindData(videos.get(position), position, context);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, and the footer adds one position after the videos.
            int itemCount = videos == null ? 0 : videos.size();
            if (footView != null) {
                return itemCount + 1;
            } else {
                return itemCount;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // 有footer时,最后一项为footer
            if (footView != null && position == getItemCount() - 1) {
                return typeFoot;
            } else {
                return typeItem;
            }
        }

        /**
         * Sets 30 px margins on the left, top and right of the footer, stores it so getItemCount
         * includes it, and wires its click to flip footPaused. Pausing affects only records with
         * status 2. Resuming affects every record found whose status is neither 2 nor 5.
         */
        public void addFootView(View view) {
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(30, 30, 30, 0);
            view.setLayoutParams(layoutParams);

            this.footView = view;
            final TextView footText = (TextView) this.footView.findViewById(R.id.tv);
            this.footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    footPaused = !footPaused;
                    if (footPaused) {
                        footText.setText("全部继续下载");
                        for (int i = 0; i < videoList.size(); i++) {
                            // Records are found by the URL hash code, so only items with a record
                            // under that id take part in the bulk pause and resume.
                            DownloadInfo downloadInfo = downloadManager.getDownloadById(videoList.get(i).getVideoUrl().hashCode());
                            if (downloadInfo != null && downloadInfo.getStatus() == 2)
                                downloadManager.pause(downloadInfo);
                        }
                    } else {
                        footText.setText("全部暂停下载");
                        for (int i = 0; i < videoList.size(); i++) {
                            DownloadInfo downloadInfo = downloadManager.getDownloadById(videoList.get(i).getVideoUrl().hashCode());
                            if (downloadInfo != null && downloadInfo.getStatus() != 2 && downloadInfo.getStatus() != 5)
                                downloadManager.resume(downloadInfo);
                        }
                    }
                }
            });
            // The footer was just counted by getItemCount, so its position is the new last index.
            notifyItemInserted(getItemCount() - 1);
        }

        /**
         * From API 19 (KITKAT) the single file is passed to the media scanner. Older versions
         * broadcast ACTION_MEDIA_MOUNTED for the whole download directory. Any exception is
         * printed and not rethrown.
         */
        public void TellMobileFileChanged(Context context, String path) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                } else {
                    context.sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + DownloadConfig.DOWNLOAD_DIR)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * String.split takes a regex, and "__,__" contains no regex metacharacters, so it matches
         * literally: "a__,__b" gives ["a", "b"]. Trailing empty strings are dropped, and
         * Arrays.asList returns a fixed-size list.
         */
        public List<String> parseM3u8(String url) {
            String separator = "__,__";
            List<String> segmentUrls = new ArrayList<>();
            return Arrays.asList(url.split(separator));
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Selected records are collected first and removed from videoList in one removeAll after
         * the loop. Removing inside the loop would shift the indexes that the remaining
         * selectedPositions refer to.
         */
        public void delSelIndex() {
            List<DownloadVideoInfo> listIndex = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); i++) {
                int index = selectedPositions.get(i);
                DownloadVideoInfo downloadVideoInfo = videoList.get(index);
                listIndex.add(downloadVideoInfo);
                // The database row is deleted by video id before the download lookup, so it is
                // removed even for items with no download record.
                DataSupport.deleteAll(DownloadVideoInfo.class, "video_id=?", downloadVideoInfo.getVideoId());
                // A segmented item has no record under its URL hash, so downloadInfo is null here
                // and there is no record to remove.
                DownloadInfo downloadInfo = downloadManager.getDownloadById(downloadVideoInfo.getVideoUrl().hashCode());
                if (downloadInfo == null) continue;
                Log.d("DLDEBUG", "delete downloadinfo:" + downloadInfo.getPath());
                // The media store row, the download record and the file on disk are all removed
                // using the record's path, in that order.
                context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{downloadInfo.getPath()});
                downloadManager.remove(downloadInfo);
                File file = new File(downloadInfo.getPath());
                if (file.exists()) file.delete();
            }
            // removeAll matches by equals against the collected objects, which are the same
            // instances taken from videoList.
            videoList.removeAll(listIndex);
            notifyDataSetChanged();
        }
    }
}
