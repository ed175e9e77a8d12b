/*
 * Keeps the gift catalogue and its tab layout as JSON under the preference key "SP_GIFT_CONFIG".
 * get() loads it once into a static field and falls back to an empty object when parsing returns
 * null. getConfigure re-reads storage on every call, and saveConfigure writes this object back.
 */
package cn.brivarix.live.bean;

import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.SPConfigUtil;

import java.util.List;

public class GiftConfig {
    // 礼物属性，其所在的tab等
    public List<Gift> gifts; //所有的礼物配置
    public GiftItemConf gift_item_conf;

    private static GiftConfig mInstance;

    /**
     * Returns null when JsonUtils.parseObject gives null for the stored text.
     */
    public static GiftConfig getConfigure() {
        String infoStr = SPConfigUtil.load("SP_GIFT_CONFIG");
        GiftConfig conf = JsonUtils.parseObject(infoStr,GiftConfig.class);
        return conf;
    }

    public void saveConfigure() {
        SPConfigUtil.save("SP_GIFT_CONFIG",JsonUtils.toJSONString(this));
    }

    /**
     * The first call fixes mInstance, so later calls return that object without touching storage
     * again.
     */
    public static GiftConfig get() {
        if (mInstance == null) {
            mInstance = getConfigure();
            if (mInstance == null) {
                mInstance = new GiftConfig();
            }
        }

        return mInstance;
    }
}
