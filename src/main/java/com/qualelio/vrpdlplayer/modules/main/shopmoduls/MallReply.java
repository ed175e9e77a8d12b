package com.qualelio.vrpdlplayer.modules.main.shopmoduls;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.AddressBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading of the points-shop replies (/home/mallv1/*, /home/cart*, /home/pay):
 * {"code":200,"msg":"..","data":..}, where data may also come as a JSON text.
 */
public final class MallReply {

    private final JSONObject body;

    private MallReply(JSONObject body) {
        this.body = body;
    }

    /** The reply read from the body text; a body that is not a JSON object reads as a failure. */
    public static MallReply of(String result) {
        try {
            // null and text that is not a JSON object both end in the catch, so a MallReply always
            // has a body.
            return new MallReply(new JSONObject(result == null ? "" : result.trim()));
        } catch (JSONException e) {
            // An empty body has no code, so ok() is false and msg() gives the fallback.
            return new MallReply(new JSONObject());
        }
    }

    public boolean ok() {
        // A missing or non-numeric code reads as -1, which counts as failure. The text "200" also
        // passes.
        return body.optInt("code", -1) == 200;
    }

    /** The server's message, or fallback when it sent none. */
    public String msg(String fallback) {
        // An empty msg counts as none.
        String msg = body.optString("msg", "");
        return msg.length() == 0 ? fallback : msg;
    }

    /**
     * data as sent, except that JSON text is parsed: "{..}" gives an object and "[..]" an array.
     * Plain or unparsable text stays a string, and missing data gives null.
     */
    public Object data() {
        Object data = body.opt("data");
        if (data instanceof String) {
            String text = ((String) data).trim();
            try {
                if (text.startsWith("{")) return new JSONObject(text);
                if (text.startsWith("[")) return new JSONArray(text);
            } catch (JSONException e) {
                return data;
            }
        }
        return data;
    }

    /** data as an object; empty when data is something else. */
    public JSONObject object() {
        Object data = data();
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }

    /** data as a list; data that is an object yields its "list" member. */
    public JSONArray list() {
        Object data = data();
        // {"list":[..]} yields that array. An object without list yields an empty array.
        if (data instanceof JSONObject) data = ((JSONObject) data).opt("list");
        return data instanceof JSONArray ? (JSONArray) data : new JSONArray();
    }

    /** One delivery address: {id, shr, tel, area, detail_area, is_default}. */
    public static AddressBean address(JSONObject o) {
        // The constructor takes area before shr. A missing is_default reads as "0".
        return new AddressBean(o.optString("id"), o.optString("area"), o.optString("shr"),
                o.optString("tel"), o.optString("is_default", "0"), o.optString("detail_area"));
    }

    /**
     * One goods row of the cart or of an order: {cart_id, user_id, goods_id, name, logo, stock,
     * price, goods_num (count), goods_model (chosen spec), add_time}. Rows start selected.
     */
    public static SpecificationsBean goods(JSONObject o) {
        // A missing count reads as 1, and the number argument is raised to at least 1. The text
        // argument keeps the raw value, so goods_num 0 gives 1 and "0".
        int num = o.optInt("goods_num", 1);
        return new SpecificationsBean(o.optString("cart_id", "0"), o.optString("user_id"),
                o.optString("goods_id", o.optString("id")), o.optString("name"), o.optString("logo"),
                o.optString("stock"), o.optString("price", "0"), num < 1 ? 1 : num,
                String.valueOf(num), o.optString("goods_model"), o.optString("add_time"), true);
    }
}
