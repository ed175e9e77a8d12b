package cn.brivarix.live.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * fastjson helpers for the live module: replies, cached config and IM extensions.
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * Returns null for empty or malformed text instead of throwing.
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        // A null class is refused here too, which keeps the clazz.getSimpleName() call in the
        // catch below from throwing.
        if (TextUtils.isEmpty(text) || clazz == null) {
            return null;
        }
        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            // Logger.e always writes, so parse failures show up even when Logger.DEBUG is off.
            Logger.e(TAG, "parseObject " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
