/*
 * Lets the user pick images from one folder at a time, or take a new photo, and passes the picks
 * on. Once storage permission is granted, a background thread reads the media store newest-first
 * and groups images by parent directory into FileBean entries. It also tracks the folder with the
 * most images. A Handler message then shows that folder in a four-column grid with a camera tile
 * at position 0, builds the folder popup and wires the listeners. FileAdapter keeps the selection;
 * the Next button either starts PostMsgActivity with it or, in add mode, returns it as a result.
 */
package cn.brivarix.live.album;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.BaseTitleActivity;
import cn.brivarix.live.activity.usercenter.PostMsgActivity;
import cn.brivarix.live.bean.FileBean;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.manager.PhotoPicker;
import cn.brivarix.live.ui.widget.divider.DividerGridItemDecoration;
import cn.brivarix.live.util.DividerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChoosePicActivity extends BaseTitleActivity
		implements PhotoPicker.PhotoUpdateListener {

    /**
     * Message code the scan thread posts when it finishes; the handler below reacts only to this
     * value.
     */
    private final int scanDoneMessage = 0x204;

    private ProgressDialog progressDialog;

    /**
     * Columns requested from the media store; only DATA, the image's file path, is read during the
     * scan.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.ORIENTATION
    };

    /**
     * Image count of the largest folder found so far in the scan. It starts at 0, so a folder with
     * no jpg/jpeg/png file never becomes currentDir.
     */
    private int maxDirImageCount;

    /**
     * Folder whose images the grid shows. It stays null until the scan finds a folder holding at
     * least one matching image.
     */
    private File currentDir;

    private RecyclerView recyclerView;
    private RelativeLayout bottomLayout;
    private TextView dirNameView;
    private TextView fileCountView;

    /**
     * Grid data: bare file names relative to currentDir, with an empty string at index 0 standing
     * for the camera tile.
     */
    private List<String> fileNames;
    /**
     * One entry per distinct image folder, in order of each folder's newest image. The list is
     * shared by reference with DirPopupWindow and DirAdapter, so popup positions index straight
     * into it.
     */
    private List<FileBean> dirBeans;

    private DirPopupWindow dirPopup;

    private FileAdapter fileAdapter;

    private PhotoPicker photoManager;

    private ShowPicsPopupWindow folderImagePopup;

    /**
     * FileAdapter reads this to cap how many images can be selected.
     */
    public int getMAXCHOOSE() {
        return MAXCHOOSE;
    }

    /**
     * Selection limit: 9 when not adding, otherwise 9 minus the count the caller already holds.
     * For example, CHOOSECOUNT 3 gives 6.
     */
    private int MAXCHOOSE;

    /**
     * When true, the picks go back through setResult instead of opening PostMsgActivity.
     */
    private boolean addPic;

    public static Intent getSrartActIntent(Context context) {
        return new Intent(context, ChoosePicActivity.class);
    }

    /**
     * Intent for add mode. CHOOSECOUNT is the number of images the caller already has, and
     * readIntentExtras subtracts it from 9.
     */
    public static Intent getSrartActIntent(Context context, final boolean addPic, final int CHOOSECOUNT) {
        Intent intent = new Intent(context, ChoosePicActivity.class);

        intent.putExtra("ADDPIC", addPic);
        intent.putExtra("CHOOSECOUNT", CHOOSECOUNT);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainContent(R.layout.brivarix_activity_choose_pic);
        setMainTitle(R.string.brivarix_choose_pic_title);

        // Must run before setChooseCount, because that method shows MAXCHOOSE in the button label.
        readIntentExtras();

        // Puts the Next button into its grey, nothing-selected state.
        setChooseCount(0);

        photoManager = PhotoPicker.newInstance(this);
        photoManager.setOnPhotoUpdateListener(this);

        initViews();

        // Image files can only be listed with storage permission. The scan starts either here or
        // in onRequestPermissionsResult once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8215);
        } else {
            scanImages();
        }

        EventReport.onEvent(mContext, "publish_from_album");
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        addPic = intent.getBooleanExtra("ADDPIC", false);
        if (addPic) {
            MAXCHOOSE = 9 - intent.getIntExtra("CHOOSECOUNT", 0);
        } else {
            MAXCHOOSE = 9;
        }
    }

    private void initDirPopup() {
        dirPopup = new DirPopupWindow(this, dirBeans);
        dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.3 dimming that the bottom-bar click applies when it opens the
                // folder list.
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * Changes the opacity of the whole activity window; it is set to 0.3 while the folder popup is
     * open and back to 1.0 when the popup closes.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.alpha = alpha;
        getWindow().setAttributes(attr);
    }

    private void initViews() {
        // Both lists are created here, before any scan thread starts, because the thread appends
        // to dirBeans.
        dirBeans = new ArrayList<FileBean>();
        fileNames = new ArrayList<String>();
        // 底部按钮框
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
        // 显示所有图片
        recyclerView = (RecyclerView)
                findViewById(R.id.recyleview);
        // 选择目录
        dirNameView = (TextView) findViewById(R.id.dir_name);
        // 显示图片张数
        fileCountView = (TextView) findViewById(R.id.file_count);

        // Four columns, to match FileAdapter, which sizes each cell to a quarter of the screen
        // width.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(DividerUtils.getDrawableByDimen(R.dimen.brivarix_px_6_w750, R.dimen.brivarix_px_6_w750)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 8215 is the request code passed in onCreate. If the permission is denied, nothing can be
        // listed, so the activity shows a toast and closes.
        if (requestCode == 8215) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanImages();
            } else {
                Toast.makeText(mContext, "没有访问权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 利用Contentprovider扫描手机中的所有图片
     */
    private void scanImages() {
        // Without mounted external storage, no scan runs, no progress dialog appears and the grid
        // stays empty.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "没有存储设备!", Toast.LENGTH_SHORT).show();
            return;
        }
        // 将扫描耗时的工作放在子线程中去完成
        progressDialog = ProgressDialog.show(this, null, "Loading");
        new Thread() {
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = ChoosePicActivity.this.getContentResolver();
                // Sorting newest-modified first makes the first row seen for each folder its most
                // recent image, which becomes the folder's cover.
                Cursor mCursor = mContentResolver.query(mImageUri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                if (mCursor != null) {
                    Set<String> allPaths = new HashSet<String>();
                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        File dir = new File(path).getParentFile();
                        if (dir != null) {
                            String dirPath = dir.getAbsolutePath();
                            // Only the first row from each folder creates an entry. Later rows
                            // from the same folder are skipped because the folder listing below
                            // already covers all of its files.
                            if (allPaths.contains(dirPath)) {
                                continue;
                            } else {
                                allPaths.add(dirPath);
                                FileBean fileBean = new FileBean();
                                fileBean.setDir(dirPath);
                                fileBean.setFirstPicPath(path);
                                // A folder whose listing returns null is left out of dirBeans
                                // entirely.
                                if (dir.list() != null) {
                                    List<String> list = new ArrayList<String>();
                                    File[] temp = dir.listFiles();
                                    // Files are ordered newest first. Only names ending in
                                    // lowercase .jpg, .jpeg or .png are kept, so "IMG.JPG" is
                                    // skipped.
                                    Arrays.sort(temp, new ModifiedTimeComparator());
                                    for (File file : temp) {
                                        if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                                            list.add(file.getName());
                                        }
                                    }

                                    fileBean.setFiles(list);
                                    final int picSize = list.size();
                                    fileBean.setCount(picSize);
                                    dirBeans.add(fileBean);

                                    // The comparison is strictly greater-than, so on a tie the
                                    // folder reached first, the one with the newer image, stays
                                    // current.
                                    if (picSize > maxDirImageCount) {
                                        maxDirImageCount = picSize;
                                        currentDir = dir;
                                    }
                                }
                            }
                        }
                    }
                    // The done message is sent only when the cursor was non-null; otherwise the
                    // handler never runs and the grid is not filled.
                    mCursor.close();
                    // 通知Handler扫描图片完成
                    handler.sendEmptyMessage(scanDoneMessage);
                }
            }

        }.start();

    }

    /**
     * Lists currentDir again instead of reusing its FileBean list, keeps only matching names
     * newest first, and prepends the camera placeholder.
     */
    private void showCurrentDirFiles() {
        if (currentDir == null) {
            Toast.makeText(this, "没扫描到任何图片!", Toast.LENGTH_SHORT).show();
            return;
        }

        File[] temp = currentDir.listFiles();
        Arrays.sort(temp, new ModifiedTimeComparator());
        for (File file : temp) {
            if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                fileNames.add(file.getName());
            }
        }
        // The empty name at index 0 is the camera tile. As a result, image k of the folder sits at
        // adapter position k+1, and click handlers subtract 1.
        fileNames.add(0, "");
        fileAdapter = new FileAdapter(this, fileNames, currentDir.getAbsolutePath());
        recyclerView.setAdapter(fileAdapter);

        dirNameView.setText(currentDir.getName());
        // The scan's count for currentDir, which does not include the camera entry.
        fileCountView.setText(String.valueOf(maxDirImageCount));
        setMainTitle(currentDir.getName());
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there and may touch
     * views after the background scan. The popup must be built before setListeners, which
     * dereferences dirPopup.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case scanDoneMessage:
                    progressDialog.dismiss();
                    showCurrentDirFiles();
                    initDirPopup();
                    setListeners();
                    break;
            }
        }
    };

    /**
     * Runs once, after the scan is done. Until then, the bottom bar, the grid and Next have no
     * click handlers.
     */
    private void setListeners() {
        // 查看所有文件夹
        bottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dirPopup
                        .showAsDropDown(bottomLayout);
                setWindowAlpha(0.3f);
            }
        });

        // Switches the grid to the chosen folder, using that folder's FileBean list directly as
        // the new fileNames.
        dirPopup.setListener(new DirAdapter.OnDirSelectedListener() {

            @Override
            public void onSelected(int pos) {
                currentDir = new File(dirBeans.get(pos).getDir());
                fileNames = dirBeans.get(pos).getFiles();
                // Adds the camera placeholder only when it is missing, so choosing the same folder
                // twice does not stack it. For example, ["a.jpg"] becomes ["", "a.jpg"]; on a
                // second selection "" is already at index 0 and nothing changes.
                if (fileNames.isEmpty() || !TextUtils.isEmpty(fileNames.get(0))) {
                    fileNames.add(0, "");
                }
                if (fileAdapter != null) {
                    // fileAdapter is null when the first scan found no image; in that case only
                    // the labels and title change.
                    fileAdapter.setDatas(fileNames, currentDir.getAbsolutePath());
                }

                dirNameView.setText(currentDir.getName());
                // Subtracts one for the camera placeholder.
                fileCountView.setText(String.valueOf(fileNames.size() - 1));
                setMainTitle(currentDir.getName());

                ChoosePicActivity.this.dirPopup.dismiss();
            }
        });

        folderImagePopup = new ShowPicsPopupWindow(mContext);

        // no adapter exists when no image was found
        if (fileAdapter != null) {
            fileAdapter.setOnItemClickListener(new FileAdapter.OnItemClickListener() {
                @Override
                public void onItemOnClick(int pos) {
                    // Position 0 is the camera tile. PhotoPicker handles it and delivers the new
                    // image through onUpdateUrl.
                    if (pos == 0) {
                        EventReport.onEvent(mContext, "publish_by_taking_photo");

                        photoManager.onSelectItem(2);
                    } else {
                        // Removes the placeholder so preview indices count images only; grid
                        // position 3 becomes preview index 2.
                        List<String> filesTemp = fileNames.subList(1, fileNames.size());
                        // List hash codes are built from content, so the popup's data is replaced
                        // only when the folder's names differ; otherwise only the position moves.
                        if (folderImagePopup.getmDatas().hashCode() != filesTemp.hashCode()) {
                            folderImagePopup.setPos(filesTemp, pos - 1, currentDir.getAbsolutePath());
                        } else {
                            folderImagePopup.setPos(pos - 1);
                        }
                        folderImagePopup.showAsDropDown(findViewById(R.id.lower));
                    }
                }
            });
        }

        mTvBaseNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label equals the bare resource string only when nothing is selected, because
                // setChooseCount appends "(n/max)" when the count is positive. Clicks with no
                // selection therefore do nothing.
                if (!mTvBaseNext.getText().toString().equals(getString(R.string.brivarix_choose_pic_next))) {
                    if (!addPic) {
                        startActivity(PostMsgActivity.getSrartActIntent(mContext, fileAdapter.getSelects()));
                        finish();
                    } else {
                        returnResult(fileAdapter.getSelects());
                    }
                }
            }
        });
    }

    /**
     * Returns the picks under "SELECT" with result code 0x1228, then closes.
     */
    private void returnResult(ArrayList<String> stringArrayListExtra) {
        Intent intent = new Intent(this, PostMsgActivity.class);
        intent.putStringArrayListExtra("SELECT", stringArrayListExtra);
        setResult(0x1228, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        photoManager.onDestroy();
        photoManager = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so PhotoPicker can handle the camera result and call onUpdateUrl.
        photoManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUpdateUrl(String url) {
        ArrayList<String> stringArrayListExtra = new ArrayList<>();
        stringArrayListExtra.add(url);

        if (addPic) {
            returnResult(stringArrayListExtra);
        } else {
            startActivity(PostMsgActivity.getSrartActIntent(mContext, stringArrayListExtra));
            finish();
        }
    }

    /**
     * Orders files newest first. For example, times 2000 and 1000 give an offset of 1000 and a
     * result of -1. Returning only the sign of the long difference avoids narrowing it to an int.
     */
    private class ModifiedTimeComparator implements Comparator<File> {

        public boolean equals(Object arg0) {
            return true;
        }

        public int compare(File arg0, File arg1) {
            long long0 = arg0.lastModified();
            long long1 = arg1.lastModified();
            long offset = long0 - long1;
            return offset > 0 ? -1 : (offset == 0 ? 0 : 1);

        }
    }

    /**
     * FileAdapter calls this after every toggle. With count 2 and limit 9, the label becomes the
     * Next string plus "(2/9)" on a red background with white text; with count 0 the button turns
     * grey.
     */
    public void setChooseCount(final int count) {
        String next = getString(R.string.brivarix_choose_pic_next);
        if (count > 0) {
            next += ("(" + count + "/" + MAXCHOOSE + ")");

            setMainNextBack(R.drawable.brivarix_bg_title_right_txt_back_red);
            setMainNextTextColor(getResources().getColor(R.color.brivarix_white));
        } else {
            setMainNextBack(R.drawable.brivarix_bg_dialog_white_cor5);
            setMainNextTextColor(getResources().getColor(R.color.brivarix_text_userinfo_dialog_gray));
        }
        setMainNext(next);
    }
}
