/*
 * A bottom dialog that shows a captured screenshot and an animated preview built from bitmaps a
 * caller pushes in with addFrame, then hands the chosen result to a ShareCallback. The first frame
 * after a reset becomes the still image and is saved to disk on an io thread, which fills
 * imagePath. onFrameAddDone loops the frames in gifView and encodes a GIF on a new thread, which
 * fills gifPath. Share clicks on the GIF tab for platforms 0 and 1 wait in pendingPlatform until
 * the encode finishes. clearShowInfo resets all of this state and bumps gifSession so results from
 * an older encode are ignored.
 */
package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.usercenter.PostMsgActivity;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.TaskRequestResp;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.FileUtil;
import cn.brivarix.live.util.GifCreatorUtil;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.StringUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareScreenshotDialog extends WindowSizedDialog implements View.OnClickListener {
    private final String TAG = ShareScreenshotDialog.class.getSimpleName();
    /**
     * Emitted both when the frame snapshot is empty and when encoding throws; doOnNext compares
     * against it with equals to show the failure toast.
     */
    private final String ERROR_TAG = "ERROR";//gif制作结果 返回值为空时候的表示
    /**
     * Caps the GIF width together with maxGifWidth, e.g. a 1080 px screen gives 540 and the encode
     * uses min(540, 500) = 500, while a 720 px screen gives 360.
     */
    private final int halfScreenWidth;  //最大gif宽度
    private final int maxGifWidth = 500;  //最大gif宽度
    /**
     * createGif encodes a copy of this list, so clearing it during an encode does not change what
     * the encoder reads.
     */
    private List<Bitmap> frames = new ArrayList<>();//用来生成gif
    private Bitmap screenshot;//用来展示截图图片分享
    private ImageView imageView, gifView;  //展示
    private View wechatView, friendsView, sinaView, qqView, qzoneView, closeView;
    private View dongtaiView;
    private String gifPath = "";// gif路径
    private String imagePath = "";// 图片路径
    private View imageTab, gifTab;
    private ShareScreenshotDialog.ShareCallback shareCallback;
    /**
     * Starts at -1 so the selectTab(0) call in initViews is not skipped by selectTab's equality
     * guard.
     */
    private int selectedTab = -1;
    /**
     * Playback cursor into frames; it survives between playback rounds and is reset to 0 by
     * clearShowInfo.
     */
    private int frameIndex = 0;
    private boolean gifCreating = false;
    /**
     * Platform id of a share that is waiting for the GIF; -1 means none is waiting.
     */
    private int pendingPlatform = -1;
    /**
     * Set by onFrameAddDone and cleared by clearShowInfo; shareToPlatform only starts an encode
     * once this is true.
     */
    private boolean framesDone = false;
    /**
     * Captured by each createGif call; a result whose captured value no longer matches was started
     * before the last clearShowInfo and is ignored.
     */
    private int gifSession = 0;

    public ShareScreenshotDialog(Context context) {
        super(context, R.style.brivarix_DialogStyleBottom);
        halfScreenWidth = MainApplication.mScreenWidth / 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_dialog_show_screenshot);
        initViews();
        // Only draws when a screenshot is already stored; otherwise addFrame sets the image once
        // the first frame arrives.
        showScreenshot();
    }

    @Override
    public void onClick(View v) {
        // Each share view maps to a fixed platform id that is passed unchanged to the callback: qq
        // 0, wechat 1, sina 2, qzone 3, friends 4.
        int id = v.getId();
        if (id == R.id.view_wechat) {
            shareToPlatform(1);
        } else if (id == R.id.view_qq) {
            shareToPlatform(0);
        } else if (id == R.id.view_qzone) {
            shareToPlatform(3);
        } else if (id == R.id.view_sina) {
            shareToPlatform(2);
        } else if (id == R.id.view_friends) {
            shareToPlatform(4);
        } else if (id == R.id.view_dongtai) {
            openPostMsgActivity();
        } else if (id == R.id.iv_close) {
            this.dismiss();
        } else if (id == R.id.fl_image) {
            selectTab(0);
        } else if (id == R.id.fl_gif) {
            selectTab(1);
        }
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.iv_image);
        gifView = (ImageView) findViewById(R.id.iv_gif);
        wechatView = findViewById(R.id.view_wechat);
        friendsView = findViewById(R.id.view_friends);
        sinaView = findViewById(R.id.view_sina);
        qqView = findViewById(R.id.view_qq);
        qzoneView = findViewById(R.id.view_qzone);
        closeView = findViewById(R.id.iv_close);
        dongtaiView = findViewById(R.id.view_dongtai);

        imageTab = findViewById(R.id.fl_image);
        gifTab = findViewById(R.id.fl_gif);

        wechatView.setOnClickListener(this);
        friendsView.setOnClickListener(this);
        sinaView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        qzoneView.setOnClickListener(this);
        dongtaiView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        imageTab.setOnClickListener(this);
        gifTab.setOnClickListener(this);

        selectTab(0);
    }

    private void showScreenshot() {
        if (screenshot != null) {
            imageView.setImageBitmap(screenshot);
        }
    }

    /**
     * Until saveScreenshot has produced imagePath, a share only shows the saving toast and is not
     * remembered.
     */
    private void shareToPlatform(int platformId) {
        if (StringUtils.isEmpty(imagePath)) {
            ToastUtils.showShort(R.string.brivarix_screenshot_saving);
        } else {
            pendingPlatform = platformId;
            // gif 尚未生成时，QQ(0) 与微信(1) 需要等待 gif 生成后再分享
            if (StringUtils.isEmpty(gifPath) && selectedTab == 1 && (platformId == 0 || platformId == 1)) {
                // If frames are still arriving, nothing starts here; pendingPlatform stays set and
                // the encode started by onFrameAddDone delivers it. If an encode is already
                // running, its doOnNext delivers it.
                if (!gifCreating && framesDone) {
                    createGif();
                }
            } else {
                if (shareCallback != null) {
                    pendingPlatform = -1;
                    // isGif is true only while the GIF tab (1) is selected.
                    shareCallback.onShareScreenShot(selectedTab != 1 ? false : true, platformId, gifPath, imagePath);
                }
            }
        }
    }

    /**
     * Every frame, including the first, is appended to frames and shown as the latest image in
     * gifView; only the first one after a reset also becomes the screenshot.
     */
    public void addFrame(Bitmap bitmap) {
        Logger.i(TAG,"add Frame");
        if(!isShowing()) return;//防止onDestory后无需进行的工作
        if(screenshot==null){
            screenshot=bitmap;
            if(imageView!=null){
                imageView.setImageBitmap(bitmap);
            }
            // The save runs asynchronously, so imagePath stays empty for a while and shares
            // meanwhile only show the saving toast.
            saveScreenshot(bitmap);//保存图片生成本地路径
        }
        if (frames != null) {
            frames.add(bitmap);
            if (gifView != null) gifView.setImageBitmap(bitmap);
        }
    }

    /**
     * This call is what allows deferred shares for platforms 0 and 1 to complete, because it
     * starts both the preview loop and the encode.
     */
    public void onFrameAddDone() {
        framesDone = true;
        playGifFrames();
        createGif();
    }

    //clearShowInfo调用时（回收资源各种复位）相应
    public void clearShowInfo() {
        // Read before the reset so recycleBitmaps knows whether an encode might still be reading
        // these bitmaps.
        boolean encoding = gifCreating;
        gifCreating = false;
        frameIndex = 0;
        gifPath = "";
        imagePath = "";
        framesDone = false;
        // Invalidates any encode still in flight; its doOnNext will see a different session and
        // return.
        gifSession++;
        pendingPlatform = -1;
        // Recycles the screenshot and all frames and empties the list; while a GIF encode may still
        // read them they are only dropped. The views are cleared next so they do not draw recycled
        // bitmaps.
        recycleBitmaps(!encoding);
        imageView.setImageBitmap(null);
        gifView.setImageBitmap(null);
        // If the image tab is already selected, the guard in selectTab returns without touching
        // the views.
        selectTab(0);
    }

    /**
     * When recycle is false the loop condition fails at once, so the bitmaps are only
     * dereferenced. The screenshot is also frames[0], and the isRecycled checks keep it from being
     * recycled twice.
     */
    private void recycleBitmaps(boolean recycle) {
        if (recycle && screenshot != null && !screenshot.isRecycled())
            screenshot.recycle();
        for (int i = frames.size() - 1; recycle && i >= 0; i--) {
            if (frames.get(i) != null && !frames.get(i).isRecycled()) {
                frames.get(i).recycle();
            }
        }
        screenshot = null;
        frames.clear();
        // Only asks the VM to collect; it does not guarantee that memory is freed.
        System.gc();
    }

    /**
     * 播放gif张数
     */
    private void playGifFrames() {
        // Emits one tick per frame, 200 ms apart, then restarts itself when complete, so it loops
        // for as long as the dialog shows and frames is not empty. For example, 5 frames make a 1
        // second round, and each round reads the current size again.
        if (!isShowing() || frames == null || frames.size() == 0) return;
        Observable.interval(200L, 200L, TimeUnit.MILLISECONDS)
                .take(frames.size())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // clearShowInfo can empty the list between ticks; this check skips those
                        // ticks, and a later restart stops at the guard above.
                        if (!isShowing() || frames == null || frames.size() == 0) return;
                        Bitmap bitmap = frames.get(frameIndex);
                        gifView.setImageBitmap(bitmap);
                        frameIndex++;
                        // Wraps so the next tick, or the next round, starts again from the first
                        // frame.
                        if (frameIndex >= frames.size()) {
                            frameIndex = 0;
                        }
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        playGifFrames();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (HttpConfig.DEV_MODEL) throwable.printStackTrace();
                    }
                })
                .subscribe();
    }

    /**
     * 删除外部缓存gif图
     */
    private void deleteGifCache() {
        // Creates the crop folder if it is missing, then deletes every file in it whose name ends
        // with ".gif", not only the last encode's file.
        String dir = FileUtil.getCropFolder();
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
        File[] files = file.listFiles();
        if (files != null && file.length() != 0) {
            File f;
            // Visits indices 0 to files.length - 1, incrementing i before each check.
            for (int i = -1; ++i < files.length; ) {
                f = files[i];
                if (f.getName().endsWith(".gif"))
                    f.delete();
            }
        }
    }

    /**
     * The gifCreating guard ensures only one encode runs at a time; later callers rely on the
     * running one to deliver pendingPlatform.
     */
    private void createGif() {
       if(gifCreating)return;
        gifCreating = true;
        final List<Bitmap> gifFrames = new ArrayList<>(frames);
        final int session = gifSession;
        Logger.i(TAG,"start create gif");
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (gifFrames.size() == 0) {
                    subscriber.onNext(ERROR_TAG);
                    return;
                }
                Logger.i(TAG,"create gif size:"+gifFrames.size());
                // The file name comes from the current time in milliseconds, so repeated encodes
                // do not reuse one name.
                String name = String.valueOf(System.currentTimeMillis());
                int width = Math.min(halfScreenWidth, maxGifWidth);
                // The height keeps the first frame's aspect ratio using integer division, e.g.
                // width 500 with a 1080x1920 frame gives 960000 / 1080 = 888.
                int height = width * gifFrames.get(0).getHeight() / (gifFrames.get(0).getWidth());
                try {
                    String path = GifCreatorUtil.createGif(name, gifFrames, 300, width, height);
                    subscriber.onNext(path);
                } catch (Exception e) {
                    if (HttpConfig.DEV_MODEL) e.printStackTrace();
                    subscriber.onNext(ERROR_TAG);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only the current session's error resets the flag; after a clearShowInfo
                        // the flag has already been set to false there.
                        if (session == gifSession) gifCreating = false;
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        // When the dialog is no longer showing, this returns before the
                        // gifCreating reset, so the flag stays true until clearShowInfo clears it.
                        // A result from before the last clearShowInfo is dropped the same way.
                        if (!isShowing() || session != gifSession) return;
                        if (ERROR_TAG.equals(path)) {
                            ToastUtils.showShort("生成Gif图片失败");
                        } else {
                            // The pending share uses the tab selected now, so if the user switched
                            // back to the image tab, it is sent with isGif false.
                            gifPath = path;
                            Logger.i(TAG,"done create gif");
                            if (shareCallback != null && pendingPlatform != -1) {
                                shareCallback.onShareScreenShot(selectedTab != 1 ? false : true, pendingPlatform, gifPath, imagePath);
                                pendingPlatform = -1;
                            }
                        }
                        // Reached for both success and the error tag, so a failed encode can be
                        // retried by the next share.
                        gifCreating = false;
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribe();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the dialog is closed, removing encoded GIFs from the crop folder.
        deleteGifCache();
    }

    public void setShareCallBack(ShareScreenshotDialog.ShareCallback shareCallBack) {
        this.shareCallback = shareCallBack;
    }

    /**
     * Saves on the io scheduler and handles the result on the main thread. imagePath is set even
     * when the path is empty, and only a non-empty path shows the saved toast and calls
     * NetWorkWarpper.updateQuest with 1, whose success result is ignored.
     */
    private void saveScreenshot(Bitmap bitmap) {
        Observable.just(bitmap)
                .flatMap(new Func1<Bitmap, Observable<String>>() {
                    @Override
                    public Observable<String> call(Bitmap bitmap) {
                        String path = FileUtil.saveBitmap(mContext, bitmap);
                        return Observable.just(path);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (HttpConfig.DEV_MODEL) e.printStackTrace();
                    }

                    @Override
                    public void onNext(String path) {
                        imagePath = path;
                        if (TextUtils.isEmpty(path)) {
                            ToastUtils.showShort(R.string.brivarix_fail_try_later);
                        } else {
                            ToastUtils.showShort(mContext.getString(R.string.brivarix_screenshot_saved));
                            //截图保存成功后调用
                            NetWorkWarpper.updateQuest(1, new HttpHandler<TaskRequestResp>() {
                                @Override
                                public void onSuccess(ServerTip paramServerTip, TaskRequestResp paramT) {

                                }

                                @Override
                                public void onFailure(ServerTip serverTip) {
                                    super.onFailure(serverTip);
                                }
                            });

                        }
                    }
                });
    }

    @Override
    public int windowWidth() {
        // The dialog width comes from a dimension resource rather than from the screen size.
        return mContext.getResources().getDimensionPixelSize(R.dimen.brivarix_px_660_w750);
    }

    //选中状态
    private void selectTab(int selectPos) {
        // Returns early on a repeated selection so the tab views are not updated again.
        if (selectedTab == selectPos) return;
        selectedTab = selectPos;
        imageTab.setSelected(selectPos == 0 ? true : false);
        gifTab.setSelected(selectPos == 0 ? false : true);
    }

    /**
     * 打开发布动态界面
     */
    private void openPostMsgActivity() {
        // Without a local user nothing happens. A user below level 3 with auth 0 only gets a
        // toast: for example, level 2 with auth 0 is blocked, while level 2 with auth 1 or level 5
        // passes. The activity opens only once imagePath has been saved.
        User user = LocalUser.getLocalUser();
        if (user == null) return;
        if (user.level < 3 && user.auth == 0) {
            ToastUtils.showShort(R.string.brivarix_posMsg_level_message);
        } else {
            ArrayList<String> util = new ArrayList<>();
            if (!TextUtils.isEmpty(imagePath))
                util.add(imagePath);
            if (util != null && util.size() > 0) {
                AppUtils.launchApp(mContext, PostMsgActivity.getSrartActIntent(mContext, util));
            }
        }
    }

    /**
     * isGif reflects the selected tab, type is the platform id from onClick, and gifPath may be
     * empty when a share is not deferred.
     */
    public interface ShareCallback {
        void onShareScreenShot(boolean isGif, int type, String gifPath, String imagePath);
    }
}
