/*
 * Boots the app once per process and then holds shared app-wide state. onCreate looks up the
 * current process name. Only the package's main process stores the context, creates a main-looper
 * ListenerHandler and starts two Rx chains: one runs IM and LinkedME setup on the main thread, the
 * other runs image, config, database, file, screen, SIM, device, domain and gift setup on an io
 * thread. The push handler is created last. Static getters then expose the context, handler,
 * screen size, push handler and last network status; they return null or 0 until initMainProcess
 * has run.
 */
package cn.brivarix.live.main;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.brivarix.live.api.LivePush;
import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.bean.nim.CustomAttachParser;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.constants.NetworkStatus;
import cn.brivarix.live.database.DBHelper;
import cn.brivarix.live.main.im.IMMessageManager;
import cn.brivarix.live.main.im.ListenerHandler;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.manager.AppInfo;
import cn.brivarix.live.manager.DomainManager;
import cn.brivarix.live.service.DownManager;
import cn.brivarix.live.util.FileUtil;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.Utils;

import com.microquation.linkedme.android.LinkedME;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.msg.MsgService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainApplication {

    /**
     * Set only in initMainProcess, so get() returns null in any other process.
     */
    private static Context mContext = null;

    /**
     * Bound to the main looper, so tasks posted through runUiThread run on the UI thread whichever
     * thread posts them.
     */
    private static ListenerHandler mHandler = null;

    private static LivePush.PushHandler sPushHandler = null;

    /**
     * Filled on the io thread during startup; reads made before that chain reaches initScreen see
     * 0.
     */
    public static int mScreenWidth = 0;

    public static int mScreenHeight = 0;

    /**
     * Starts at init, which transformStatus maps to 0, until setNetStatus replaces it.
     */
    private static NetworkStatus sLastNetStatus = NetworkStatus.init;

    /**
     * Finds the entry whose pid equals this process's pid; returns null when none matches, and
     * dispatchProcess then logs an error.
     */
    private String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * App入口
     *
     * @param app
     */
    public void onCreate(Context app) {
        Logger.i("Application = " + this);
        dispatchProcess(app);
    }

    private void initLinkedMe(Context app) {
        try {
            if (Logger.DEBUG) {
                LinkedME.getInstance(app).setDebug();
            } else {
                LinkedME.getInstance(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchProcess(Context app) {
        String procName = getCurProcessName(app);
        if (!TextUtils.isEmpty(procName)) {
            // The main process is named exactly after the package; for example, package a.b runs
            // its main process as a.b and its second process as a.b:core, which is only logged.
            if (TextUtils.equals(procName, app.getPackageName())) {
                initMainProcess(app);
            } else if (TextUtils.equals(procName, app.getPackageName() +
                    ":core")) {
                Logger.i("Extra Success " + getCurProcessName(app));
            }
        } else {
            Logger.e("Error Process Name");
        }
    }

    /**
     * 注意这里里面的方法执行顺序不能被修改
     */
    private void initMainProcess(Context app) {
        Logger.i("initMainProcess Success");
        // Both fields are set synchronously before either Rx chain is built, so the chains and any
        // runUiThread call made after this point can use them.
        mContext = app;
        mHandler = new ListenerHandler(Looper.getMainLooper());
        // No subscribeOn here, so the chain starts on the calling thread and observeOn moves IM
        // and LinkedME setup onto the main thread as a later task.
        Observable.just(app)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Context>() {
                    @Override
                    public void call(Context app) {
                        IMMessageManager.initIM(app);
                        initLinkedMe(app);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (HttpConfig.DEV_MODEL) {
                            throwable.printStackTrace();
                        }
                    }
                })
                .subscribe();

        //app初始化
        Observable.just(app)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Context, Context>() {
                    @Override
                    public Context call(Context app) {
                        ImageLoader.init(app);
                        //初始化本地配置文件
                        ConfigFromServer.initConfigure(mContext);
                        //获取线上配置
                        ConfigFromServer.get().fetchOnlineConfig();
                        //初始化app信息
                        AppInfo.init();
                        //初始化db
                        DBHelper.init(app);
                        //初始化视频目录
                        FileUtil.init();
                        // 初始化手机屏幕信息
                        initScreen(app);
                        //初始化SIM卡运营商信息
                        Utils.getSIMOperators(app);
                        //设备ID
                        Utils.getDeviceId(app);
                        // 后备域名
                        DomainManager.getInstance().initBackDominInfo();
                        //初始化礼物信息
                        DownManager.getInstance().initGiftInfo();
                        return app;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Context>() {
                    @Override
                    public void call(Context app) {
                        MainApplication.initZegoConfig(app);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (HttpConfig.DEV_MODEL) {
                            throwable.printStackTrace();
                        }
                    }
                })
                .subscribe(new Action1<Context>() {
                    @Override
                    public void call(Context app) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        // Runs right after both chains are subscribed, without waiting for them to finish.
        initMiPush();
    }

    private void initScreen(Context app) {

        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    /**
     * Initializes NIM with no login info and default options. The attachment parser and
     * online-status registration happen only in the main process. Any exception is swallowed and
     * printed only in dev mode.
     */
    public static void initNimService(Context app) {
        try {
            NIMClient.init(app, null, nimOptions());
            if (Utils.inMainProcess(app)) {
                NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
                NIMWarpper.registerOnlineStatus(true);
            }
        } catch (Exception e) {
            if (HttpConfig.DEV_MODEL) {
                e.printStackTrace();
            }
        }
    }

    public static void initZegoConfig(Context app) {
    }

    public static Context get() {
        return mContext;
    }

    public static NetworkStatus getLastNetStatus() {
        return sLastNetStatus;
    }

    public static void setNetStatus(NetworkStatus status) {
        sLastNetStatus = status;
    }

    /**
     * Maps a status to an int code: init gives 0, none 1, mobile 2 and wifi 3, so
     * transformStatus(NetworkStatus.wifi) returns 3. Any other constant throws
     * IllegalArgumentException, and a null status throws NullPointerException at the switch.
     */
    public static int transformStatus(NetworkStatus status) {
        int flag = 0;
        switch (status) {
            case init:
                flag = 0;
                break;
            case none:
                flag = 1;
                break;
            case mobile:
                flag = 2;
                break;
            case wifi:
                flag = 3;
                break;
            default:
                throw new IllegalArgumentException("给定的网络状态错误");
        }
        return flag;
    }

    private static SDKOptions nimOptions() {
        return new SDKOptions();
    }

    /**
     * The task is dropped silently while mHandler is null, that is, before initMainProcess or
     * outside the main process.
     */
    public static void runUiThread(Runnable task) {
        if (mHandler != null)
            mHandler.post(task);
    }

    public static void runUiThread(Runnable task, long delay) {
        if (mHandler != null) {
            mHandler.postDelayed(task, delay);
        }
    }

    public static ListenerHandler getHandler() {
        return mHandler;
    }

    /**
     * Creates the push handler once; later calls keep the existing instance.
     */
    private void initMiPush() {
        if (sPushHandler == null) {
            sPushHandler = new LivePush.PushHandler();
        }
    }

    public static LivePush.PushHandler getPushHandler() {
        return sPushHandler;
    }
}
