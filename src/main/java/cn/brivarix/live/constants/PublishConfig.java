/*
 * Holds the video publishing settings for beauty level, frame size, bit rate and frame rate, in a
 * plain set and a zego-prefixed set, as one shared instance. set copies a LivePrecheck into that
 * instance and saves it as JSON under SP_PUBLISH_CONFIG. get returns the instance, restoring it
 * from the saved JSON first, and falls back to the field defaults when nothing can be restored.
 */
package cn.brivarix.live.constants;

import cn.brivarix.live.bean.resp.LivePrecheck;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.SPConfigUtil;

public class PublishConfig {
    public String DEFAULT_URL = "rtmp://publish.media.example/live/52520";
    public int beauty = 15;
    public int width = 360;
    public int height = 640;
    public int bitRate = 500;
    public int fps = 15;

    public int zegoBeauty = 15;
    public int zegoWidth = 360;
    public int zegoHeight = 640;
    public int zegoBitRate = 500;
    public int zegoFps = 15;

    /**
     * The shared instance; it is null until the first call to set or get.
     */
    private static PublishConfig publishConfig;


    private PublishConfig() {
    }

    private static void save(PublishConfig publishConfig) {
        SPConfigUtil.save(SpContant.SP_PUBLISH_CONFIG, JsonUtils.toJSONString(publishConfig));
    }

    /**
     * The precheck must be non-null, because its fields are read directly; every call overwrites
     * all ten values and saves them again.
     */
    public static void set(LivePrecheck precheck) {
        if (publishConfig == null) {
            publishConfig = new PublishConfig();
        }
        publishConfig.beauty = precheck.beauty;
        publishConfig.width = precheck.width;
        publishConfig.height = precheck.height;
        publishConfig.bitRate = precheck.bitrate;
        publishConfig.fps = precheck.fps;
        publishConfig.zegoBeauty = precheck.zbeauty;
        publishConfig.zegoWidth = precheck.zwidth;
        publishConfig.zegoHeight = precheck.zheight;
        publishConfig.zegoBitRate = precheck.zbitrate;
        publishConfig.zegoFps = precheck.zfps;
        save(publishConfig);
    }

    /**
     * If the stored JSON is missing or parses to null, a new instance is created with the field
     * defaults, for example 360 by 640 at 15 fps.
     */
    public static PublishConfig get(){
        if (publishConfig == null){
            publishConfig = JsonUtils.parseObject(SPConfigUtil.load(SpContant.SP_PUBLISH_CONFIG),PublishConfig.class);
        }
        if (publishConfig == null){
            publishConfig = new PublishConfig();
        }
        return publishConfig;
    }
}
