// Backend stand-in area (see StubServer.java): accounts. VR /api/auth (login, register, reset_pwd,
// logout), /api/captcha (register, reset_pwd: the code is made here and written to this server's log,
// as an SMS gateway would send it to the phone), /api/user (update_profile, update_pwd); and the live
// module's login (v1/xiaoai/pandora/login, by the VR uid as openid), logout and mod_user_info.
// Accounts (phone, MD5 password, uid) are in account.json; the profile is the user in "users".

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Set;
import java.util.Random;

class Account extends StubServer {

    private static final Random RANDOM = new Random();

    static Object route(String key, Map<String, JsonElement> p, String auth) {
        switch (key) {
            case "/api/auth/login": return login(p);
            case "/api/captcha/register": return captcha(p, "register", false);
            case "/api/captcha/reset_pwd": return captcha(p, "reset_pwd", true);
            case "/api/auth/register": return register(p);
            case "/api/auth/reset_pwd": return resetPwd(p);
            case "/api/auth/logout": return logout(vrUser(auth));
            case "/api/user/update_profile": return updateProfile(vrUser(auth), p);
            case "/api/user/update_pwd": return updatePwd(vrUser(auth), p);
            case "/v1/xiaoai/pandora/login": return liveLogin(p);
            case "/logout": return liveLogout(liveUser(p));
            case "/mod_user_info": return modUserInfo(liveUser(p), p);
            case "/get_recom_anchors": return errno(recommendAnchors(liveUser(p)));
            case "/batch_follow": return batchFollow(liveUser(p), p);
            default: return null;
        }
    }

    static JsonObject account(String phone) {
        for (JsonObject a : list(db, "accounts")) {
            if (s(a, "phone").equals(phone)) return a;
        }
        return null;
    }

    static JsonObject accountOf(JsonObject user) {
        for (JsonObject a : list(db, "accounts")) {
            if (a.get("uid").getAsLong() == user.get("uid").getAsLong()) return a;
        }
        return null;
    }

    /** Phone and MD5 password; a user who logs in gets an access token (kept until logout). */
    static JsonObject login(Map<String, JsonElement> p) {
        JsonObject a = account(String.valueOf(str(p, "username")));
        if (a == null) return retFail(1, "该手机号未注册");
        if (!s(a, "password").equalsIgnoreCase(String.valueOf(str(p, "password")))) return retFail(2, "密码错误");
        JsonObject u = userById(a.get("uid").getAsLong());
        String uid = s(u, "uid");
        if (s(u, "access_token").isEmpty()) u.addProperty("access_token", "at-" + uid);
        u.addProperty("refresh_token", "rt-" + uid);
        JsonObject o = pick(u, "nickname", "uid", "access_token", "refresh_token");
        o.addProperty("uid", uid);
        o.addProperty("coin", u.has("coin") ? u.get("coin").getAsLong() : 0);
        o.addProperty("avatar", s(u, "avatar"));
        return ret(o);
    }

    /** A new code for the phone (registering: a free number; resetting: a registered one). */
    static JsonObject captcha(Map<String, JsonElement> p, String purpose, boolean registered) {
        String phone = String.valueOf(str(p, "phone"));
        if (!phone.matches("1[3-9]\\d{9}")) return retFail(1, "手机号非法");
        if (registered && account(phone) == null) return retFail(2, "该手机号未注册");
        if (!registered && account(phone) != null) return retFail(3, "该手机号已注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        if (!db.has("captchas")) db.add("captchas", new JsonObject());
        db.getAsJsonObject("captchas").addProperty(purpose + ":" + phone, code);
        System.out.println("SMS to " + phone + ": " + purpose + " code " + code);
        System.out.flush();
        return ret(new JsonObject());
    }

    /** True (and the code is used up) when captcha is the last code sent to phone for purpose. */
    static boolean useCaptcha(String purpose, String phone, String captcha) {
        JsonObject codes = db.getAsJsonObject("captchas");
        String k = purpose + ":" + phone;
        if (codes == null || !codes.has(k) || !codes.get(k).getAsString().equals(captcha)) return false;
        codes.remove(k);
        return true;
    }

    static JsonObject register(Map<String, JsonElement> p) {
        String phone = String.valueOf(str(p, "username"));
        if (account(phone) != null) return retFail(3, "该手机号已注册");
        if (!useCaptcha("register", phone, str(p, "captcha"))) return retFail(4, "验证码错误");
        long uid = 0;
        for (JsonObject u : list(db, "users")) uid = Math.max(uid, u.get("uid").getAsLong());
        uid++;
        JsonObject a = obj("phone", new JsonPrimitive(phone));
        a.addProperty("password", String.valueOf(str(p, "password")));
        a.addProperty("uid", uid);
        db.getAsJsonArray("accounts").add(a);
        JsonObject u = obj("uid", new JsonPrimitive(uid));
        u.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
        u.addProperty("avatar", "");
        u.addProperty("head", "");
        u.addProperty("sex", 1);
        u.addProperty("auth", 0);
        u.addProperty("tagurl", "");
        db.getAsJsonArray("users").add(u);
        return ret(new JsonObject());
    }

    static JsonObject resetPwd(Map<String, JsonElement> p) {
        String phone = String.valueOf(str(p, "phone"));
        JsonObject a = account(phone);
        if (a == null) return retFail(2, "该手机号未注册");
        if (!useCaptcha("reset_pwd", phone, str(p, "captcha"))) return retFail(4, "验证码错误");
        a.addProperty("password", String.valueOf(str(p, "new_pwd")));
        return ret(new JsonObject());
    }

    static JsonObject logout(JsonObject u) {
        if (u == null) return retFail(-2, "请先登录");
        u.remove("access_token");
        u.remove("refresh_token");
        return ret(new JsonObject());
    }

    static JsonObject updateProfile(JsonObject u, Map<String, JsonElement> p) {
        if (u == null) return retFail(-2, "请先登录");
        String nickname = str(p, "nickname");
        if (nickname == null || nickname.isEmpty()) return retFail(1, "昵称不能为空");
        u.addProperty("nickname", nickname);
        JsonObject o = pick(u, "avatar", "nickname");
        o.addProperty("uid", s(u, "uid"));
        return ret(o);
    }

    static JsonObject updatePwd(JsonObject u, Map<String, JsonElement> p) {
        if (u == null) return retFail(-2, "请先登录");
        JsonObject a = accountOf(u);
        if (a == null || !s(a, "password").equalsIgnoreCase(String.valueOf(str(p, "password")))) {
            return retFail(2, "当前密码错误");
        }
        a.addProperty("password", String.valueOf(str(p, "new_pwd")));
        return ret(new JsonObject());
    }

    // ---- live

    /**
     * The live user of a VR uid (openid). The first time the live side sees it, it gets its NIM
     * account and first = 1; every login gets a live token (dropped at logout).
     */
    static JsonObject liveLogin(Map<String, JsonElement> p) {
        long uid = num(p, "openid", 0);
        JsonObject u = uid > 0 ? userById(uid) : null;
        if (u == null) return errnoFail(101, "用户不存在");
        boolean first = !u.has("netid") && !u.has("token");
        if (!u.has("netid")) {
            u.addProperty("netid", "nim" + uid);
            u.addProperty("nettoken", "nt-" + uid);
            u.addProperty("qnettoken", "qt-" + uid);
        }
        if (s(u, "token").isEmpty()) u.addProperty("token", "lt-" + uid);
        JsonObject o = pick(u, "uid", "token", "nickname", "head", "sex", "auth", "tagurl", "signature",
                "level", "netid", "nettoken", "qnettoken");
        o.addProperty("balance", u.has("balance") ? u.get("balance").getAsInt() : 0);
        o.addProperty("first", first ? 1 : 0);
        o.addProperty("expire", "2592000");
        return errno(o);
    }

    static JsonObject liveLogout(JsonObject u) {
        if (u == null) return errnoFail(101, "请先登录");
        u.remove("token");
        return errno(new JsonObject());
    }

    /** Changes the caller's nickname, signature, sex or head, as given. */
    static JsonObject modUserInfo(JsonObject u, Map<String, JsonElement> p) {
        if (u == null) return errnoFail(101, "请先登录");
        for (String k : new String[]{"nickname", "signature", "sex", "head"}) {
            if (p.containsKey(k)) u.add(k, p.get(k));
        }
        return errno(new JsonObject());
    }

    /** After a first login: the anchors with a room whom the caller does not follow yet, with their fans. */
    static JsonObject recommendAnchors(JsonObject me) {
        Set<String> follows = ids(me, "follows");
        JsonArray anchors = new JsonArray();
        for (JsonObject r : list(live(), "rooms")) {
            JsonObject u = userById(r.get("uid").getAsLong());
            if (u == null || follows.contains(s(u, "uid")) || u == me) continue;
            JsonObject a = pick(u, "uid", "head", "nickname", "level");
            int fans = 0;
            for (JsonObject f : list(db, "users")) fans += ids(f, "follows").contains(s(u, "uid")) ? 1 : 0;
            a.addProperty("fan_cnt", fans);
            anchors.add(a);
        }
        return obj("anchors", anchors);
    }

    /** Follows each of tuids (a JSON array, or its text). */
    static JsonObject batchFollow(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonElement tuids = p.get("tuids");
        if (tuids != null && tuids.isJsonPrimitive()) tuids = new com.google.gson.JsonParser().parse(tuids.getAsString());
        if (!me.has("follows")) me.add("follows", new JsonArray());
        Set<String> follows = ids(me, "follows");
        for (JsonElement t : tuids != null && tuids.isJsonArray() ? tuids.getAsJsonArray() : new JsonArray()) {
            if (userById(t.getAsLong()) != null && follows.add(t.getAsString())) me.getAsJsonArray("follows").add(t.getAsString());
        }
        return errno(new JsonObject());
    }
}
