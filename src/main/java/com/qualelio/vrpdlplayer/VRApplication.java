/*
 * Application class that, in each process, sets up push, the Fresco and image-loader caches,
 * analytics, sharing and the saved user, while live-module setup runs only in the main process.
 * Static getApp exposes the instance stored in onCreate, and lazy getters build the device UUID
 * factory and the channel database helper on first use. It also holds process-wide state: a
 * download flag and a WeChat auth response that other code stores and reads through setters and
 * getters.
 */
package com.qualelio.vrpdlplayer;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.brivarix.live.api.LiveConfig;
import cn.brivarix.live.main.MainApplication;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.alrovel.Ac;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qualelio.vrpdlplayer.live.utils.BrivaRixLive;
import com.qualelio.vrpdlplayer.modules.channel.db.ChannelDbHelper;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.main.UserDao;
import com.qualelio.vrpdlplayer.utils.AppInitializer;
import com.qualelio.vrpdlplayer.utils.ChannelUtils;
import com.qualelio.vrpdlplayer.utils.DeviceUuidFactory;
import com.qualelio.vrpdlplayer.utils.FileStorageUtils;
import com.qualelio.vrpdlplayer.utils.LogUtils;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.litepal.LitePalApplication;

public class VRApplication extends LitePalApplication {
    /**
     * Request code passed to requestPermissions; the result returns to the calling activity's
     * onRequestPermissionsResult with this value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read and write are requested together, though verifyStoragePermissions checks only write.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set in onCreate; getApp returns null if called before that.
     */
    private static VRApplication mAppApplication;
    /**
     * Held only in memory, so it is false again after the process restarts.
     */
    private boolean isDownload;

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes in secondary dex files can load when the
        // initializers below touch them.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getApp works for the initializers that follow.
        mAppApplication = this;
        //开启极光推送debug模式
        JPushInterface.setDebugMode(true);
        //初始化极光推送
        JPushInterface.init(this);
        AppInitializer.getInstance().init(this);
        new LogUtils.Builder().setLogSwitch(true);
        // 300L forces long arithmetic: 300 × 1024 × 1024 = 314,572,800 bytes for the image disk
        // cache.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig
                .newBuilder(this)
                .setBaseDirectoryPath(FileStorageUtils.getCacheDirectory(this, true))
                .setBaseDirectoryName("image")
                .setMaxCacheSize(300L * 1024 * 1024)
                .build();
        Fresco.initialize(this, ImagePipelineConfig
                        .newBuilder(this)
                        .setMainDiskCacheConfig(diskCacheConfig)
                        .setDownsampleEnabled(true)
                        .build()
        );
        // Application.onCreate runs once per process, so this is where per-process work is split
        // off.
        dispatchProcess(this);
        //友盟统计
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getApplicationContext(), "YOUR_UMENG_APPKEY", ChannelUtils.getChannel(this)));
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.enableEncrypt(true);
        initImageLoader();

        //app 微博授权
        WeiboShareSDK.createWeiboAPI(this, AppConfig.QQ_APP_ID_ONE).registerApp();

        //初始化用户信息
        UserSession user = UserDao.getInstance(this).getUser();
        // A previously saved user is copied into the UserSession singleton so the login state is
        // available right after launch; null leaves the session unchanged.
        if (user != null) {
            UserSession.getInstance().copy(user);
        }

        String channel = ChannelUtils.getChannel(this);
        // Only these five channel values trigger the startup call; any other channel, including
        // null, skips it.
        if(("hbp".equals(channel) || "aiqiyi".equals(channel) || "1".equals(channel) || "xiao_no_touch".equals(channel) || "hbq2".equals(channel))){
            Ac.onStartup(getApplicationContext(), channel);
        }

        // 广告SDK开启多进程支持
        MultiProcessFlag.setMultiProcess(true);
    }


    private void dispatchProcess(Context mContext) {
        String processName = getCurProcessName(mContext);
        if (!TextUtils.isEmpty(processName)) {
            // Only the process named exactly as the package counts as main; a secondary process
            // such as "<package>:remote" or an unknown (null) name skips initMainProcess.
            if (TextUtils.equals(processName, mContext.getPackageName())) {
                initMainProcess(mContext);
            }

        }
        // Outside the name check, so this runs in every process.
        MainApplication.initNimService(mContext);
    }
    /**
     * Built on the first getDeviceUuid call and reused after that.
     */
    private DeviceUuidFactory mDeviceUuidFactory;

    private void initMainProcess(Context mContext) {
        LiveConfig.setDevModle(false);
        LiveConfig.setLog(true);
        // The BrivaRixLive calls run in this fixed order, with initLiveConfig last.
        brivaRixLive = new BrivaRixLive(this);
        brivaRixLive.EventReport();
        brivaRixLive.Share();
        brivaRixLive.Push();
        brivaRixLive.Pay();
        brivaRixLive.Auth();
        brivaRixLive.Login();
        brivaRixLive.BindWxAccount();
        brivaRixLive.initLiveConfig();
    }
    private String getCurProcessName(Context context) {
        // Finds this process's name by matching its pid against the running app processes; returns
        // null if none matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void initImageLoader() {
        String sdDirectory = null;
        // The disk cache folder "vrpdlplayer" goes on external storage when mounted, otherwise
        // under the data directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "vrpdlplayer";
        } else {
            sdDirectory = Environment.getDataDirectory().getAbsolutePath() +
                    File.separator + "vrpdlplayer";
        }

        // The memory cache takes an eighth of the max heap, so a 256 MB heap gives 33,554,432
        // bytes; memoryCacheExtraOptions caps images held in memory at 200 × 200 pixels.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8))) //你可以通过自己的内存缓存实现
                .diskCache(new UnlimitedDiskCache(new File(sdDirectory))) //自定义缓存路径
                .threadPoolSize(4) //加载图片的线程数
                .memoryCacheExtraOptions(200, 200)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    public static void verifyStoragePermissions(Activity activity) {

        // 检测是否有写的权限
        int permission = ActivityCompat.checkSelfPermission(activity,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // Asks only when write access is missing; the dialog then covers both permissions, and the
        // answer arrives asynchronously.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static VRApplication getApp() {
        return mAppApplication;
    }

    /**
     * Created in initMainProcess, so it stays null in other processes.
     */
    private BrivaRixLive brivaRixLive;
    /**
     * Null until getSQLHelper first runs; onTerminate closes it only if it was created.
     */
    private ChannelDbHelper sqlHelper;

    public void clearAppCache() {
    }

    public String getDeviceUuid() {
        if (mDeviceUuidFactory == null)
            mDeviceUuidFactory = new DeviceUuidFactory(this);
        return mDeviceUuidFactory.getDeviceUuid().toString();
    }

    /**
     * 获取SQLHelper
     */
    public ChannelDbHelper getSQLHelper(){
        // Created on the first call with the stored application instance, so onCreate must already
        // have run; later calls reuse it.
        if (sqlHelper==null){
            sqlHelper = new ChannelDbHelper(mAppApplication);
        }
        return sqlHelper;
    }
    /**
     * 程序销毁调用方法
     */
    @Override
    public void onTerminate() {
        //关闭数据库
        if (sqlHelper!=null)sqlHelper.close();
        super.onTerminate();
    }

    /**
     * Holds the WeChat SendAuth response passed to setResp until it is replaced.
     */
    private SendAuth.Resp resp;

    public SendAuth.Resp getResp() {
        return resp;
    }

    public void setResp(SendAuth.Resp resp) {
        this.resp = resp;
    }
}
