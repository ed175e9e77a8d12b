/*
 * Holds the SDK's boolean feature switches and a lazily loaded shared instance, stored as JSON
 * through SPConfigUtil under SP_SDK_CONFIG. On first call getInstance parses the stored JSON, or
 * falls back to getDefaultConfig when nothing is stored. The result is cached in a static field
 * and not reloaded afterwards. save and initA8Config write only to storage, so their change
 * reaches getInstance only if it runs before the first load or if setInitConfig replaces the
 * cached instance. Static helpers also return a version string, pass a dev flag to HttpConfig and
 * toggle Logger output.
 */
package cn.brivarix.live.api;

import android.text.TextUtils;

import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.SPConfigUtil;

@SuppressWarnings("unused")
public class LiveConfig {

    public static String rootUrl = "backend.example";
    /**
     * 前台接口对接的是a8的接口，需要特殊处理
     */
    private boolean frontGiftForA8;
    private boolean userpage;
    private boolean privateMsg;
    private boolean speaker;
    private boolean ranking;
    private boolean floatbtn;
    /**
     * 分享按钮配置开关
     */
    private boolean shareWeibo;
    /**
     * 分享按钮配置开关
     */
    private boolean shareCopyUrl;
    private boolean a8Cgi;
    private boolean yuntu;
    /**
     * 支付类型
     */
    private boolean payType;

    /**
     * 是否显示开播通知界面
     */
    private boolean showAppStartPage;




    public boolean isYuntu() {
        return yuntu;
    }

    public void setYuntu(boolean yuntu) {
        this.yuntu = yuntu;
    }

    public boolean isFrontGiftForA8() {
        return frontGiftForA8;
    }

    public void setFrontGiftForA8(boolean frontGiftForA8) {
        this.frontGiftForA8 = frontGiftForA8;
    }

    public boolean isUserpage() {
        return userpage;
    }

    public void setUserpage(boolean userpage) {
        this.userpage = userpage;
    }

    public boolean isPrivateMsg() {
        return privateMsg;
    }

    public void setPrivateMsg(boolean privateMsg) {
        this.privateMsg = privateMsg;
    }

    public boolean isRanking() {
        return ranking;
    }

    public void setRanking(boolean ranking) {
        this.ranking = ranking;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public boolean isFloatbtn() {
        return floatbtn;
    }

    public void setFloatbtn(boolean floatbtn) {
        this.floatbtn = floatbtn;
    }

    public boolean isShareWeibo() {
        return shareWeibo;
    }

    public void setShareWeibo(boolean shareWeibo) {
        this.shareWeibo = shareWeibo;
    }

    public boolean isShareCopyUrl() {
        return shareCopyUrl;
    }

    public void setShareCopyUrl(boolean shareCopyUrl) {
        this.shareCopyUrl = shareCopyUrl;
    }

    public boolean isA8Cgi() {
        return a8Cgi;
    }

    public void setA8Cgi(boolean a8Cgi) {
        this.a8Cgi = a8Cgi;
    }

    public boolean isPayType() {
        return payType;
    }

    public void setPayType(boolean payType) {
        this.payType = payType;
    }

    public boolean isShowAppStartPage() {
        return showAppStartPage;
    }

    public void setShowAppStartPage(boolean showAppStartPage) {
        this.showAppStartPage = showAppStartPage;
    }

    /**
     * Outside code gets instances through getInstance, getDefaultConfig or JSON parsing rather
     * than by calling new.
     */
    private LiveConfig() {
    }

    /**
     * Writes the whole config as JSON under SP_SDK_CONFIG but leaves the cached liveConfig
     * untouched, so getInstance keeps returning the already loaded object.
     */
    public static void save(LiveConfig config) {
        SPConfigUtil.save("SP_SDK_CONFIG", JsonUtils.toJSONString(config));
    }

    /**
     * Null until getInstance or setInitConfig assigns it.
     */
    private static LiveConfig liveConfig;

    /**
     * Loads once: an empty or missing stored string selects the defaults, otherwise the stored
     * JSON is parsed. Later calls return the cached object even after storage changes.
     */
    public static LiveConfig getInstance() {
        if (liveConfig == null) {
            if (!TextUtils.isEmpty(SPConfigUtil.load("SP_SDK_CONFIG"))) {
                liveConfig = JsonUtils.parseObject(SPConfigUtil.load("SP_SDK_CONFIG"), LiveConfig.class);
            } else {
                liveConfig = getDefaultConfig();
            }
        }
        return liveConfig;
    }

    /**
     * Replaces the cached instance that getInstance returns with the given config.
     */
    public static void setInitConfig(LiveConfig config){
        if(null==config){
            getInstance();
        }
        liveConfig=config;
    }


    /**
     * Every switch is true except frontGiftForA8, a8Cgi and yuntu.
     */
    public static LiveConfig getDefaultConfig() {
        LiveConfig config = new LiveConfig();
        config.frontGiftForA8 = false;
        config.userpage = true;
        config.privateMsg = true;
        config.ranking = true;
        config.speaker = true;
        config.floatbtn = true;
        config.shareWeibo = true;
        config.shareCopyUrl = true;
        config.a8Cgi = false;
        config.payType = true;
        config.showAppStartPage = true;
        config.yuntu = false;
        return config;
    }

    /**
     * Mostly the reverse of the defaults: frontGiftForA8 and a8Cgi on, payType still on, yuntu
     * still off, all others off. It is saved but not cached, so getInstance returns it only if no
     * instance has been loaded yet.
     */
    public static void initA8Config() {
        LiveConfig config = new LiveConfig();
        config.frontGiftForA8 = true;
        config.userpage = false;
        config.privateMsg = false;
        config.ranking = false;
        config.speaker = false;
        config.floatbtn = false;
        config.shareWeibo = false;
        config.shareCopyUrl = false;
        config.a8Cgi = true;
        config.payType = true;
        config.showAppStartPage =false;
        config.yuntu = false;
        LiveConfig.save(config);
    }

    /**
     * 获取当前版本号
     */
    public static String getVersion() {
        return "1.3.4_bate_2";
    }


    public static void setDevModle(boolean isDev) {
        HttpConfig.setDevModel(isDev);
    }

    /**
     * 日志开关
     */
    public static void setLog(boolean isDebug) {
        // Sets the global Logger.DEBUG flag directly; this flag is not part of the saved config.
        Logger.DEBUG = isDebug;
    }
}
