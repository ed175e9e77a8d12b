/*
 * Describes an uploaded image by host, bucket and name, and builds its URL, preferring a base
 * taken from saved settings.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.StringUtils;

import java.io.Serializable;

public class ApplyImageResp implements Serializable {

    public String host;
    public String bucket;
    public String callbackurl;
    public String callbackbody;
    public String name;

    /**
     * Reads and parses the SP_CONFIG setting on each call; if that yields a config with a
     * non-empty aliimg, returns aliimg/name, otherwise host/bucket/name, so host h, bucket b and
     * name x.png give h/b/x.png.
     */
    public String getUrl() {
        ConfigFromServer configFromServer = JsonUtils.parseObject(SPConfigUtil.load("SP_CONFIG"), ConfigFromServer.class);
        if (configFromServer != null) {
            String aliimgUrl = configFromServer.aliimg;
            if (StringUtils.isNotEmpty(aliimgUrl)) {
                return aliimgUrl + "/" + name;
            }
        }
        return host + "/" + bucket + "/" + name;
    }

}
