/*
 * Process-wide app configuration held as a single instance. It starts from defaults, is cached as
 * JSON under SP_CONFIG and is replaced by the server's copy. initConfigure must run before the
 * first get: it loads the cached JSON, falls back to defaults and sets curversion from the
 * package. fetchOnlineConfig sends that version to the server. On a non-null reply, reSetConfigure
 * swaps the instance and saves it through saveConfigure, which also caches the room's heart image
 * to disk when it changed.
 */
package cn.brivarix.live.bean.config;

import android.content.Context;
import android.text.TextUtils;

import cn.brivarix.live.bean.AdItem;
import cn.brivarix.live.bean.RoomConfig;
import cn.brivarix.live.bean.Version;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.Banner;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.network.HttpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局性的配置文件，和服务端的数据对称 使用单例将配置文件保存到 SharedPreferences中
 *
 */
public class ConfigFromServer {

    private static final String TAG = ConfigFromServer.class.getSimpleName();

    /**
     * Computed from the application when an instance is built. initConfigure overwrites it from
     * the given context, and fetchOnlineConfig sends it to the server.
     */
    public long curversion = AppUtils.getVersionCode(MainApplication.get());
    public List<Banner> banner = new ArrayList<>();
    public RoomConfig room = new RoomConfig();
    public Version version = new Version();
    public long sysid = 10000;
    public String sysnetid = "";
    public String domain = "https://api.liveapp.example";
    public String hinttext = "xxxxxxxxxxxxx";
    public String welcome = "亲^_^我是客服星光， 有什么疑问和建议可以在这里告诉人家喔，星光会耐心为您解答哒~";
    public int live = 1;
    public int withdraw = 1;
    public String alioss = "http://oss-cn-hangzhou.aliyuncs.com";
    public String aliimg = "http://images.liveapp.example";
    public int charge = 0;
    public long refresh_interval = 300;
    public List<AdItem> ads = new ArrayList<AdItem>();
    /**
     * 声网的id
     */
    public long AppID = 0;
    /**
     * 声网的key
     */
    public String Appkey = "";
    public int nettime = 30;
    public String contrib_url;
    //全球网民排名
    public String global_ranking;


    public String withdraw_h5;
    public String auth_entrance;
    //自制认证推送流sdk开关
    public int push_sdk;  //1打开，0关闭

    /**
     * 网速阈值1
     */
    public int network_threshold1;

    /**
     * 网速阈值2
     */
    public int network_threshold2;

    /**
     * 校园联盟开始时间
     */
    public long campaign_start;

    /**
     * 校园联盟结束时间
     */
    public long campaign_end;

    /**
     * 校园联盟页面
     */
    public String campaign_url;

    /**
     * 校园联盟推举语
     */
    public String campaign_target;

    /**
     * 存放最后一个心形图片的地址
     */
    private String mLastHeartImg;

    /**
     * reSetConfigure replaces this object outright. References taken from get earlier keep
     * pointing at the old instance.
     */
    private static ConfigFromServer sInstance;

    private ConfigFromServer() {
    }

    /**
     * 从本地缓存初始化配置
     *
     * @param context 上下文
     */
    public static void initConfigure(Context context) {
        // Does nothing once an instance exists. If get ran first, the cached JSON is never loaded
        // and the defaults stay until a server reply arrives.
        if (sInstance == null) {
            // When parsing gives null, a default instance is created next.
            sInstance = JsonUtils.parseObject(SPConfigUtil.load("SP_CONFIG"), ConfigFromServer.class);
            if (sInstance == null) {
                sInstance = new ConfigFromServer();
            }
            // Recomputed from the running package even for a cached config, so a version saved by
            // an earlier install is not reused.
            sInstance.curversion = AppUtils.getVersionCode(context, context.getPackageName());
        }
    }

    public static ConfigFromServer get() {
        // Creates defaults without reading the cache. Only initConfigure loads the saved values.
        if (sInstance == null) {
            sInstance = new ConfigFromServer();
        }
        return sInstance;
    }

    /**
     * 获取在线实体类
     */
    public void fetchOnlineConfig() {
        // Only onSuccess is handled here. A null content leaves the current config as it is.
        NetWorkWarpper.getGlobalConf(get().curversion, new HttpHandler<ConfigFromServer>() {
            @Override
            public void onSuccess(ServerTip tip, ConfigFromServer content) {
                if (content != null) {
                    // Goes through get() rather than this, so the change applies to whichever
                    // instance is current when the reply arrives.
                    ConfigFromServer.get().reSetConfigure(content);
                }
            }
        });
    }

    /**
     * 将这个实体类重新设置
     *
     * @param configure
     */
    public void reSetConfigure(ConfigFromServer configure) {
        // A null argument only logs an error, and both the current instance and the saved JSON
        // stay unchanged.
        if (configure == null) {
            Logger.e("the configFromServer is null");
        } else {
            // Replaces the singleton first, then writes it under SP_CONFIG, so the next
            // initConfigure starts from this server copy.
            sInstance = configure;
            saveConfigure(sInstance);
            Logger.i("reSetConfigure Success " + JsonUtils.toJSONString(sInstance));
        }
    }

    private void saveConfigure(ConfigFromServer configure) {
        // 心形图片变化时缓存到磁盘
        String img = getHeartImg();
        // TextUtils.equals treats two nulls as equal, so when neither side has a heart image
        // nothing is cached.
        if (!TextUtils.equals(configure.mLastHeartImg, img)) {
            ImageLoader.get().cacheTodisk(img);
        }
        // The JSON is written whether or not the image changed.
        SPConfigUtil.save("SP_CONFIG", JsonUtils.toJSONString(configure));
    }


    /**
     * Returns the first entry of room.heart's img list, or null when room, heart or the list is
     * null or the list is empty. The entry is cast to String, so a non-string element throws
     * ClassCastException.
     */
    public String getHeartImg() {
        String heart = null;
        if (room != null && room.getHeart() != null && room.getHeart().getImg() != null
                && room.getHeart().getImg().size() > 0) {
            heart = (String) room.getHeart().getImg().get(0);
        }
        return heart;
    }
}
