// Backend stand-in area (see StubServer.java): the me tab's recharge and web shop. Live cgi
// get_charge_info (the price items, the pay channels and the caller's balance), wx_pay and ali_pay
// (an unpaid order of a price item, answered with the WeChat Pay prepay or the Alipay order string),
// wx_pay_notify (WeChat Pay's server telling this backend that an order was paid: its coins go onto
// the user's balance, once); and the web shop's page (/index/shop). The balance is the live user's
// "balance" (the users in data.json), the one the live room's gifts lower. Orders live in db "orders".

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

class Recharge extends StubServer {

    static Object route(String key, Map<String, JsonElement> p, String auth) {
        switch (key) {
            case "/get_charge_info": return chargeInfo(liveUser(p));
            case "/wx_pay":
            case "/ali_pay": return order(liveUser(p), p, key.substring(1, key.indexOf('_')));
            case "/wx_pay_notify": return paid(p);
            case "/index/shop": return shopPage(key);
            default: return null;
        }
    }

    static JsonObject charge() {
        return live().getAsJsonObject("recharge");
    }

    static long balance(JsonObject u) {
        return u.has("balance") ? u.get("balance").getAsLong() : 0;
    }

    static JsonObject chargeInfo(JsonObject me) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonObject o = obj("pitems", charge().get("items"));
        o.add("channels", charge().get("channels"));
        o.addProperty("balance", balance(me));
        return errno(o);
    }

    /** An unpaid order of item at its price, by channel "wx" (the prepay WeChat signs) or "ali" (the order string). */
    static JsonObject order(JsonObject me, Map<String, JsonElement> p, String channel) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonObject item = null;
        for (JsonObject i : list(charge(), "items")) {
            if (i.get("item").getAsLong() == num(p, "item", -1) && i.get("price").getAsLong() == num(p, "price", -1)) item = i;
        }
        if (item == null) return errnoFail(102, "充值项不存在");
        if (!db.has("orders")) db.add("orders", new JsonArray());
        String id = channel + System.currentTimeMillis() + db.getAsJsonArray("orders").size();
        JsonObject order = pick(item, "item", "amount", "price");
        order.addProperty("id", id);
        order.add("uid", me.get("uid"));
        order.addProperty("paid", false);
        db.getAsJsonArray("orders").add(order);
        JsonObject account = charge().getAsJsonObject(channel);
        if (channel.equals("ali")) {
            String biz = "{\"out_trade_no\":\"" + id + "\",\"total_amount\":\"" + String.format("%.2f", item.get("price").getAsLong() / 100.0)
                    + "\",\"subject\":\"" + s(item, "amount") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String param = "app_id=" + s(account, "app_id") + "&biz_content=" + biz
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0";
            return errno(obj("param", new JsonPrimitive(param + "&sign=" + md5(param + s(account, "key")))));
        }
        TreeMap<String, String> pay = new TreeMap<>();
        pay.put("appid", s(account, "appid"));
        pay.put("noncestr", md5(id).substring(0, 16));
        pay.put("package", "Sign=WXPay");
        pay.put("partnerid", s(account, "mid"));
        pay.put("prepayid", id);
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : pay.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        JsonObject o = pick(account, "appid", "mid");
        o.addProperty("nonce", pay.get("noncestr"));
        o.addProperty("prepayid", id);
        o.addProperty("timestamp", Long.parseLong(pay.get("timestamp")));
        o.addProperty("sign", md5(signed + "key=" + s(account, "key")).toUpperCase());
        return errno(o);
    }

    /** WeChat Pay's notice for prepay_id: result_code SUCCESS marks the order paid and credits its coins once. */
    static JsonObject paid(Map<String, JsonElement> p) {
        for (JsonObject order : list(db, "orders")) {
            if (!s(order, "id").equals(str(p, "prepay_id"))) continue;
            if ("SUCCESS".equals(str(p, "result_code")) && !order.get("paid").getAsBoolean()) {
                order.addProperty("paid", true);
                JsonObject u = userById(order.get("uid").getAsLong());
                u.addProperty("balance", balance(u) + order.get("amount").getAsLong());
            }
            return errno(new JsonObject());
        }
        return errnoFail(103, "订单不存在");
    }

    /** The page of the third-party entry whose url ends with this path. */
    static Raw shopPage(String key) {
        for (JsonElement e : db.getAsJsonObject("third").getAsJsonArray("2")) {
            JsonObject entry = e.getAsJsonObject();
            if (s(entry, "url").endsWith(key)) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(entry, "title") + "</title></head>"
                        + "<body><h1>" + s(entry, "title") + "</h1></body></html>";
                return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
