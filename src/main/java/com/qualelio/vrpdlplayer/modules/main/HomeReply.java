package com.qualelio.vrpdlplayer.modules.main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A reply of the older "/home" services: {"code":200,"msg":..,"data":..}. The data may also come
 * as a JSON-encoded string, which is read as the JSON it holds.
 */
final class HomeReply {
    final boolean ok;
    final String msg;
    final Object data;

    private HomeReply(boolean ok, String msg, Object data) {
        this.ok = ok;
        this.msg = msg;
        this.data = data;
    }

    static HomeReply parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // opt gives null when data is missing; array() and object() then return empty values.
        Object data = json.opt("data");
        if (data instanceof String) {
            String text = ((String) data).trim();
            // Only text that starts like an object or a list is parsed; any other string stays a
            // string.
            if (text.startsWith("{") || text.startsWith("[")) {
                // A malformed JSON string throws JSONException to the caller.
                data = new JSONTokener(text).nextValue();
            }
        }
        // Only code 200 is ok. A missing code reads as 0, which is not ok.
        return new HomeReply(json.optInt("code") == 200, json.optString("msg"), data);
    }

    /** The data as a list; an empty list when it is not one. */
    JSONArray array() {
        return data instanceof JSONArray ? (JSONArray) data : new JSONArray();
    }

    /** The data as an object; an empty object when it is not one. */
    JSONObject object() {
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }
}
