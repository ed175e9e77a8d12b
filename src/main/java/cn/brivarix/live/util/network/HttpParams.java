package cn.brivarix.live.util.network;

import cn.brivarix.live.bean.req.BaseRequest;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one live-module command. The JSON body is the common request envelope
 * (BaseRequest: uid, token, version, ts, device and network fields) with the command's own
 * parameters under "data".
 */
public class HttpParams {

    /**
     * Keeps the keys in the order they were added.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    /** A null value leaves the key out of the body. */
    public void add(String key, Object value) {
        // Adding an existing key replaces its value and keeps its original position.
        params.put(key, value);
    }

    /**
     * The request body, or "" when the envelope cannot be built (HttpUtils then sends nothing).
     */
    public String toJson() {
        try {
            BaseRequest request = new BaseRequest();
            // The command's map goes under data; the envelope fields come from BaseRequest itself.
            request.data = params;
            return JsonUtils.toJSONString(request);
        } catch (Exception e) {
            Logger.e(e);
            return "";
        }
    }
}
