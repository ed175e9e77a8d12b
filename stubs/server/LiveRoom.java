// Backend stand-in area (see StubServer.java): the live room. Joining and leaving a room, its info
// and connect state, the user card, follows, chat and danmaku, gifts and balances, moderation and
// reports, image upload grants and the upload host (an OSS bucket: PUT stores the bytes), mic
// requests, red packets, free diamonds and live tasks. Rooms and anchors are data.json's "live"
// rooms and "users"; the rest of the seed (gifts, phrases, tasks, the accounts its tests use) is in
// liveroom.json. Each room keeps its own state (audience, coins, silenced users, messages) in memory.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

class LiveRoom extends StubServer {

    static Object route(String key, Map<String, JsonElement> p, String auth) throws Exception {
        switch (key) {
            case "/join_room": return joinRoom(liveUser(p), p);
            case "/leave_room": return leaveRoom(liveUser(p), room(p));
            case "/get_room_info": return roomInfo(room(p));
            case "/get_connect_info": return connectInfo(room(p));
            case "/stop_live": return stopLive(liveUser(p), room(p));
            case "/get_recom_rooms": return recomRooms(p);
            case "/play_event": return playEvent(p);
            case "/get_user_info": return userInfo(liveUser(p), p);
            case "/follow": return follow(liveUser(p), p, true);
            case "/unfollow": return follow(liveUser(p), p, false);
            case "/follow_status": return followStatus(liveUser(p), p);
            case "/get_gift_items": return giftItems();
            case "/send_gift": return sendGift(liveUser(p), p);
            case "/pick_up_diamonnds": return pickUpDiamonds(liveUser(p));
            case "/fetch_quests": return fetchQuests(liveUser(p));
            case "/updata_quest": return updateQuest(liveUser(p), (int) num(p, "quest_event", 0), 1);
            case "/finish_quest": return finishQuest(liveUser(p), (int) num(p, "qid", 0));
            case "/get_image_token": return imageToken(liveUser(p));
            case "/apply_image_upload": return applyImageUpload(liveUser(p), str(p, "format"));
            case "/report": return report(liveUser(p), p);
            case "/disable_chat": return silence(liveUser(p), p, true);
            case "/enable_chat": return silence(liveUser(p), p, false);
            case "/constant_content": return errno(obj("texts", live().get("fixed_texts")));
            case "/get_my_char_effects": return charEffects(liveUser(p));
            case "/send_chat": return sendChat(liveUser(p), room(p), str(p, "msg"));
            case "/get_love_store": return loveStore(liveUser(p), (int) num(p, "type", 0));
            case "/send_live_redpack": return sendRedPacket(liveUser(p), p);
            case "/get_share_info": return shareInfo(userById(num(p, "tuid", 0)));
            case "/live/ranking.html": return ranking();
            case "/live/contrib.html": return contribution(p);
            case "/live/event.html": return event(room(p));
            case "/live/room.html": return roomPage(room(p));
            default: return key.startsWith("/report/") ? object(key) : null;
        }
    }

    static JsonObject room(Map<String, JsonElement> p) {
        long rid = num(p, "rid", 0);
        for (JsonObject r : list(live(), "rooms")) {
            if (r.get("rid").getAsLong() == rid) return r;
        }
        return null;
    }

    static JsonArray array(JsonObject o, String name) {
        if (!o.has(name)) o.add(name, new JsonArray());
        return o.getAsJsonArray(name);
    }

    static boolean holds(JsonArray a, long id) {
        for (JsonElement e : a) if (e.getAsLong() == id) return true;
        return false;
    }

    static void drop(JsonArray a, long id) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsLong() == id) a.remove(i);
    }

    static long uid(JsonObject u) {
        return u.get("uid").getAsLong();
    }

    static int count(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsInt() : 0;
    }

    static boolean follows(JsonObject me, long uid) {
        return ids(me, "follows").contains(String.valueOf(uid));
    }

    /** A user as others see them; hasfollow is whether me follows them. */
    static JsonObject userView(JsonObject u, JsonObject me) {
        JsonObject o = pick(u, "uid", "nickname", "head", "sex", "auth", "tagurl", "signature", "location");
        o.addProperty("level", Math.max(1, count(u, "level")));
        o.addProperty("hasfollow", me != null && follows(me, uid(u)) ? 1 : 0);
        o.addProperty("followcnt", ids(u, "follows").size());
        int fans = 0;
        for (JsonObject other : list(db, "users")) if (follows(other, uid(u))) fans++;
        o.addProperty("fancnt", fans);
        o.addProperty("recvexp", count(u, "recvexp"));
        o.addProperty("sendexp", count(u, "sendexp"));
        o.addProperty("netid", "nim" + uid(u));
        o.addProperty("tnetid", "nim" + uid(u));
        return o;
    }

    static boolean live(JsonObject room) {
        return count(room, "stop") == 0;
    }

    static boolean administers(JsonObject me, JsonObject room) {
        return me != null && (uid(me) == room.get("uid").getAsLong() || holds(array(room, "admins"), uid(me)));
    }

    /** The caller joins: counted online and in the audience. An ended live answers stop = 1. */
    static JsonObject joinRoom(JsonObject me, Map<String, JsonElement> p) {
        JsonObject room = room(p);
        if (room == null) return errnoFail(201, "直播间不存在");
        JsonObject anchor = userById(room.get("uid").getAsLong());
        JsonObject o = pick(room, "rid", "flag", "rtmp", "hls", "flv", "stream_id", "channel", "floatbtn", "notices");
        o.add("anchor", userView(anchor, me));
        o.addProperty("cnt", array(room, "viewers").size());
        if (!live(room)) {
            o.addProperty("stop", 1);
            return errno(o);
        }
        JsonArray audience = array(room, "audience");
        if (me != null && !holds(audience, uid(me))) {
            audience.add(uid(me));
            room.addProperty("online", room.get("online").getAsInt() + 1);
            if (!holds(array(room, "viewers"), uid(me))) array(room, "viewers").add(uid(me));
        }
        if (me == null) {
            long visitor = count(live(), "visitors") + 1;
            live().addProperty("visitors", visitor);
            o.addProperty("vnetid", "visitor" + visitor);
            o.addProperty("vnettoken", "vt-" + visitor);
        }
        o.addProperty("address", roomUrl(room));
        o.addProperty("chat_policy", live().get("chat_policy").getAsInt());
        o.addProperty("netroom", room.get("rid").getAsInt());
        o.addProperty("level", me == null ? 0 : Math.max(1, count(me, "level")));
        o.addProperty("total", count(room, "total"));
        o.addProperty("online", room.get("online").getAsInt());
        o.add("audience", audience(room, me));
        o.addProperty("silence", me != null && holds(array(room, "silenced"), uid(me)) ? 1 : 0);
        o.addProperty("isadmin", administers(me, room) ? 1 : 0);
        o.addProperty("isconnect", 0);
        o.add("gift_panel", new JsonArray());
        o.addProperty("quest_system_display", 1);
        o.addProperty("pick_dia_display", me == null ? 0 : 1);
        if (me != null) {
            if (!me.has("dia_since")) me.addProperty("dia_since", System.currentTimeMillis());
            o.add("pick_dia_status", diamonds(me));
        }
        return errno(o);
    }

    static JsonArray audience(JsonObject room, JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonElement id : array(room, "audience")) {
            JsonObject u = userById(id.getAsLong());
            if (u != null) out.add(userView(u, me));
        }
        return out;
    }

    static JsonObject leaveRoom(JsonObject me, JsonObject room) {
        if (room == null) return errnoFail(201, "直播间不存在");
        if (me != null && holds(array(room, "audience"), uid(me))) {
            drop(array(room, "audience"), uid(me));
            room.addProperty("online", Math.max(0, room.get("online").getAsInt() - 1));
        }
        return errno(new JsonObject());
    }

    /** status 1 live, 2 ended. */
    static JsonObject roomInfo(JsonObject room) {
        if (room == null) return errnoFail(201, "直播间不存在");
        JsonObject o = new JsonObject();
        o.addProperty("total", array(room, "viewers").size());
        o.addProperty("online", room.get("online").getAsInt());
        o.addProperty("status", live(room) ? 1 : 2);
        o.addProperty("cur", count(room, "total"));
        o.add("audience", audience(room, null));
        return errno(o);
    }

    static JsonObject connectInfo(JsonObject room) {
        if (room == null) return errnoFail(201, "直播间不存在");
        JsonObject o = new JsonObject();
        o.addProperty("status", live(room) ? 1 : 2);
        o.addProperty("pull_uid", 0);
        o.addProperty("pull_stream", "");
        o.addProperty("mic_type", 0);
        return errno(o);
    }

    /** The anchor ends the live: viewers polling the room see status 2, joins answer stop. */
    static JsonObject stopLive(JsonObject me, JsonObject room) {
        if (room == null) return errnoFail(201, "直播间不存在");
        if (me == null || uid(me) != room.get("uid").getAsLong()) return errnoFail(202, "只有主播可以结束直播");
        room.addProperty("stop", 1);
        JsonObject o = new JsonObject();
        o.addProperty("total", array(room, "viewers").size());
        o.addProperty("fans", userView(me, null).get("fancnt").getAsInt());
        return errno(o);
    }

    /** The hot rooms still live. */
    static JsonObject recomRooms(Map<String, JsonElement> p) {
        JsonObject resp = liveRooms(p);
        JsonArray rooms = resp.getAsJsonArray("rooms");
        for (int i = rooms.size() - 1; i >= 0; i--) {
            if (!live(room(Map.of("rid", rooms.get(i).getAsJsonObject().get("rid"))))) rooms.remove(i);
        }
        return errno(resp);
    }

    /** A player's report (start time, stalls, errors) of a room's stream, kept with the room. */
    static JsonObject playEvent(Map<String, JsonElement> p) {
        JsonObject room = room(p);
        if (room == null) return errnoFail(201, "直播间不存在");
        JsonObject event = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) event.add(e.getKey(), e.getValue());
        array(room, "play_events").add(event);
        return errno(new JsonObject());
    }

    /**
     * The card of tuid (type 0: in room rid; type 1: the caller's own page, with balance). role is
     * 1 when the caller administers the room, trole 1 when tuid does, status 1 when tuid is
     * silenced there.
     */
    static JsonObject userInfo(JsonObject me, Map<String, JsonElement> p) {
        JsonObject u = userById(num(p, "tuid", 0));
        if (u == null) return errnoFail(203, "用户不存在");
        JsonObject o = userView(u, me);
        JsonObject room = room(p);
        o.addProperty("role", room != null && administers(me, room) ? 1 : 0);
        o.addProperty("trole", room != null && administers(u, room) ? 1 : 0);
        o.addProperty("status", room != null && holds(array(room, "silenced"), uid(u)) ? 1 : 0);
        if (me != null && uid(me) == uid(u)) o.addProperty("balance", count(u, "balance"));
        return errno(o);
    }

    static JsonObject follow(JsonObject me, Map<String, JsonElement> p, boolean on) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonObject u = userById(num(p, "tuid", 0));
        if (u == null) return errnoFail(203, "用户不存在");
        if (uid(u) == uid(me)) return errnoFail(204, "不能关注自己");
        JsonArray follows = array(me, "follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.get(i).getAsString().equals(String.valueOf(uid(u)))) follows.remove(i);
        }
        if (on) follows.add(String.valueOf(uid(u)));
        return errno(obj("limit", new JsonPrimitive(0)));
    }

    static JsonObject followStatus(JsonObject me, Map<String, JsonElement> p) {
        JsonObject u = userById(num(p, "tuid", 0));
        if (u == null) return errnoFail(203, "用户不存在");
        JsonObject o = new JsonObject();
        o.addProperty("nick", s(u, "nickname"));
        o.addProperty("head", s(u, "head"));
        o.addProperty("level", Math.max(1, count(u, "level")));
        o.addProperty("tagurl", s(u, "tagurl"));
        o.addProperty("auth", count(u, "auth"));
        o.addProperty("status", me != null && follows(me, uid(u)));
        return errno(o);
    }

    static JsonObject giftItems() {
        JsonObject o = obj("gifts", live().get("gifts"));
        o.add("gift_item_conf", live().get("gift_item_conf"));
        return errno(o);
    }

    static JsonObject gift(long gid) {
        for (JsonObject g : list(live(), "gifts")) if (g.get("gid").getAsLong() == gid) return g;
        return null;
    }

    /** The room the user tuid is broadcasting in, or null. */
    static JsonObject roomOf(long tuid) {
        for (JsonObject r : list(live(), "rooms")) if (r.get("uid").getAsLong() == tuid && live(r)) return r;
        return null;
    }

    /**
     * cnt of gift gid to tuid: the price is taken from the sender's balance (errno 104 when it is
     * short) and counted as the sender's spending, the receiver's income and the room's coins.
     * total is how many of this gift the sender has given tuid so far.
     */
    static JsonObject sendGift(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonObject to = userById(num(p, "tuid", 0));
        JsonObject g = gift(num(p, "gid", 0));
        int cnt = (int) num(p, "cnt", 0);
        if (to == null || g == null || cnt <= 0) return errnoFail(205, "礼物信息错误");
        int cost = g.get("price").getAsInt() * cnt;
        if (cost > count(me, "balance")) return errnoFail(104, "余额不足");
        me.addProperty("balance", count(me, "balance") - cost);
        me.addProperty("sendexp", count(me, "sendexp") + cost);
        to.addProperty("recvexp", count(to, "recvexp") + cost);
        JsonObject room = roomOf(uid(to));
        if (room != null) room.addProperty("total", count(room, "total") + cost);
        me.addProperty("spent_on_" + uid(to), count(me, "spent_on_" + uid(to)) + cost);
        String key = "given_" + uid(to) + "_" + s(g, "gid");
        me.addProperty(key, count(me, key) + cnt);
        JsonObject o = new JsonObject();
        o.addProperty("cnt", cnt);
        o.addProperty("total", count(me, key));
        o.addProperty("level", Math.max(1, count(me, "level")));
        o.addProperty("balance", count(me, "balance"));
        o.addProperty("monster_state", -1);
        o.addProperty("reward_diamonds", 0);
        return errno(o);
    }

    // ---- free diamonds for watching, live tasks

    /**
     * The watch-time diamonds of today: stage n (of durations) can be picked up once its duration
     * has passed since the last pick-up (or the first join); dia_remain_dur -1 when all are taken.
     */
    static JsonObject diamonds(JsonObject me) {
        JsonObject conf = live().getAsJsonObject("free_diamonds");
        JsonArray durations = conf.getAsJsonArray("durations");
        int taken = count(me, "dia_taken");
        JsonObject o = new JsonObject();
        o.addProperty("dia_total_cnt", durations.size());
        o.addProperty("dia_remain_cnt", durations.size() - taken);
        if (taken >= durations.size()) {
            o.addProperty("dia_total_dur", 0);
            o.addProperty("dia_remain_dur", -1);
        } else {
            long total = durations.get(taken).getAsLong();
            long passed = (System.currentTimeMillis() - me.get("dia_since").getAsLong()) / 1000;
            o.addProperty("dia_total_dur", total);
            o.addProperty("dia_remain_dur", Math.max(0, total - passed));
        }
        return o;
    }

    static JsonObject pickUpDiamonds(JsonObject me) {
        if (me == null || !me.has("dia_since")) return errnoFail(101, "请先登录");
        JsonObject status = diamonds(me);
        if (status.get("dia_remain_cnt").getAsInt() == 0) return errnoFail(206, "今天的爱钻已经领完了");
        if (status.get("dia_remain_dur").getAsLong() > 0) return errnoFail(207, "观看时间还不够哦");
        int taken = count(me, "dia_taken");
        int reward = live().getAsJsonObject("free_diamonds").getAsJsonArray("rewards").get(taken).getAsInt();
        me.addProperty("balance", count(me, "balance") + reward);
        me.addProperty("dia_taken", taken + 1);
        me.addProperty("dia_since", System.currentTimeMillis());
        JsonObject o = diamonds(me);
        o.addProperty("dia_inrc", reward);
        return errno(o);
    }

    /** A quest of the caller as its row shows it: progress from the caller's counted events. */
    static JsonObject quest(JsonObject me, JsonObject q) {
        JsonObject o = pick(q, "qid", "quest_type", "title", "desc", "reward");
        int value = q.getAsJsonObject("object").get("value").getAsInt();
        int current = Math.min(value, count(me, "quest_event_" + s(q, "event")));
        JsonObject object = pick(q.getAsJsonObject("object"), "name", "value");
        object.addProperty("current", current);
        o.add("object", object);
        boolean done = holds(array(me, "quests_done"), q.get("qid").getAsLong());
        o.addProperty("status", done ? 3 : current >= value ? 2 : 1);
        return o;
    }

    static JsonObject fetchQuests(JsonObject me) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonObject conf = live().getAsJsonObject("free_diamonds");
        JsonObject watch = pick(conf, "title", "desc", "durations", "rewards");
        for (Map.Entry<String, JsonElement> e : diamonds(me).entrySet()) watch.add(e.getKey(), e.getValue());
        JsonArray quests = new JsonArray();
        for (JsonObject q : list(live(), "quests")) quests.add(quest(me, q));
        JsonObject o = obj("pick_dia_status", watch);
        o.add("quests", quests);
        return errno(o);
    }

    /** Counts times of the caller's event (1 a screenshot saved, 5 a magic text sent). */
    static JsonObject updateQuest(JsonObject me, int event, int times) {
        if (me == null) return errnoFail(101, "请先登录");
        String key = "quest_event_" + event;
        int before = count(me, key);
        me.addProperty(key, before + times);
        String done = "";
        for (JsonObject q : list(live(), "quests")) {
            int value = q.getAsJsonObject("object").get("value").getAsInt();
            if (q.get("event").getAsInt() == event && before < value && before + times >= value) done = s(q, "title");
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", done.isEmpty() ? 0 : 1);
        o.addProperty("desc", done.isEmpty() ? "" : "任务「" + done + "」已完成，快去领取奖励");
        return errno(o);
    }

    static JsonObject finishQuest(JsonObject me, int qid) {
        if (me == null) return errnoFail(101, "请先登录");
        for (JsonObject q : list(live(), "quests")) {
            if (q.get("qid").getAsInt() != qid) continue;
            int status = quest(me, q).get("status").getAsInt();
            if (status == 3) return errnoFail(209, "奖励已经领过了");
            if (status != 2) return errnoFail(208, "任务还没有完成");
            int reward = q.getAsJsonObject("reward").get("value").getAsInt();
            array(me, "quests_done").add(qid);
            me.addProperty("balance", count(me, "balance") + reward);
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            o.addProperty("reward_type", 0);
            o.addProperty("reward_value", reward);
            o.addProperty("reward_name", s(q.getAsJsonObject("reward"), "name"));
            o.addProperty("desc", "领取成功，获得" + reward + "爱钻");
            return errno(o);
        }
        return errnoFail(208, "任务不存在");
    }

    // ---- pages of the room's web views

    static Raw page(String title, StringBuilder items) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><ol>" + items + "</ol></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The anchors, most income first. */
    static Raw ranking() {
        java.util.List<JsonObject> anchors = new java.util.ArrayList<>();
        for (JsonObject r : list(live(), "rooms")) anchors.add(userById(r.get("uid").getAsLong()));
        anchors.sort((a, b) -> count(b, "recvexp") - count(a, "recvexp"));
        StringBuilder items = new StringBuilder();
        for (JsonObject a : anchors) items.append("<li>").append(s(a, "nickname")).append(" ").append(count(a, "recvexp")).append("</li>");
        return page("主播榜", items);
    }

    /** Who gave the anchor tuid the most. */
    static Raw contribution(Map<String, JsonElement> p) {
        JsonObject anchor = userById(num(p, "tuid", 0));
        if (anchor == null) return new Raw(404, "text/plain; charset=utf-8", "no such anchor".getBytes());
        String key = "spent_on_" + uid(anchor);
        java.util.List<JsonObject> givers = new java.util.ArrayList<>();
        for (JsonObject u : list(db, "users")) if (count(u, key) > 0) givers.add(u);
        givers.sort((a, b) -> count(b, key) - count(a, key));
        StringBuilder items = new StringBuilder();
        for (JsonObject u : givers) items.append("<li>").append(s(u, "nickname")).append(" ").append(count(u, key)).append("</li>");
        return page(s(anchor, "nickname") + "的贡献榜", items);
    }

    /** The event page a room's float button leads to. */
    static Raw event(JsonObject room) {
        if (room == null || !room.has("floatbtn")) return new Raw(404, "text/plain; charset=utf-8", "no such event".getBytes());
        return page(s(room.getAsJsonObject("floatbtn"), "title"), new StringBuilder("<li>" + s(room, "title") + "</li>"));
    }

    // ---- reports with a screenshot: an upload grant, the bucket, the report

    /** Objects stored in the upload bucket, by name. */
    static final Map<String, byte[]> OBJECTS = new HashMap<>();

    /** Temporary upload credentials of the caller (their security token is kept to check puts). */
    static JsonObject imageToken(JsonObject me) {
        if (me == null) return errnoFail(101, "请先登录");
        String token = "sts-" + uid(me) + "-" + (array(live(), "sts_tokens").size() + 1);
        // Issued tokens are kept for as long as the server runs and are never checked for expiry
        // when a PUT arrives. OSS refuses requests made with STS credentials once they have
        // expired.
        array(live(), "sts_tokens").add(token);
        JsonObject o = new JsonObject();
        o.addProperty("accesskeyId", "stand-in-key");
        o.addProperty("accesskeysecret", "stand-in-secret");
        o.addProperty("securitytoken", token);
        o.addProperty("expiration", "2099-01-01T00:00:00Z");
        return errno(o);
    }

    /** Where the caller's next image goes: the bucket host and a fresh object name in the asked format. */
    static JsonObject applyImageUpload(JsonObject me, String format) {
        if (me == null) return errnoFail(101, "请先登录");
        int n = count(me, "uploads") + 1;
        me.addProperty("uploads", n);
        JsonObject o = new JsonObject();
        o.addProperty("host", live().get("upload_host").getAsString());
        o.addProperty("bucket", live().get("upload_bucket").getAsString());
        o.addProperty("name", "report/" + uid(me) + "-" + n + "." + format);
        return errno(o);
    }

    /**
     * The bucket, as OSS answers: a PUT signed with an issued security token stores the bytes and
     * answers with their ETag; a GET gives the stored bytes back.
     */
    static Raw object(String name) throws Exception {
        String method = exchange().getRequestMethod();
        if (method.equals("PUT")) {
            String token = exchange().getRequestHeaders().getFirst("x-oss-security-token");
            String auth = String.valueOf(exchange().getRequestHeaders().getFirst("Authorization"));
            boolean granted = false;
            for (JsonElement t : array(live(), "sts_tokens")) granted |= t.getAsString().equals(token);
            if (!granted || !auth.startsWith("OSS stand-in-key:")) {
                return new Raw(403, "application/xml", "<Error><Code>InvalidAccessKeyId</Code></Error>".getBytes());
            }
            OBJECTS.put(name, body());
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body())) md5.append(String.format("%02X", b));
            exchange().getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            exchange().getResponseHeaders().set("x-oss-request-id", "req-" + OBJECTS.size());
            return new Raw(200, "application/octet-stream", new byte[0]);
        }
        // Every method other than PUT is answered as a GET, including HEAD and DELETE. OSS handles
        // those as their own operations: HEAD returns headers with no body, and DELETE removes the
        // object.
        byte[] bytes = OBJECTS.get(name);
        // A stored object always comes back as image/jpeg, whatever was uploaded. OSS answers with
        // the Content-Type given at upload, or application/octet-stream when none was given.
        return bytes == null ? new Raw(404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes())
                : new Raw(200, "image/jpeg", bytes);
    }

    /** A report of tuid (type: the reason's index), with the uploaded screenshot img if any. */
    static JsonObject report(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonObject u = userById(num(p, "tuid", 0));
        if (u == null) return errnoFail(203, "用户不存在");
        String img = str(p, "img");
        if (img != null && !img.isEmpty() && !OBJECTS.containsKey(img.replaceAll("^https?://[^/]+", "").toLowerCase())) {
            return errnoFail(212, "截图还没有上传");
        }
        JsonObject r = pick(u, "uid");
        r.addProperty("from", uid(me));
        r.addProperty("type", num(p, "type", 0));
        r.addProperty("img", img == null ? "" : img);
        array(live(), "reports").add(r);
        return errno(new JsonObject());
    }

    /** An administrator of room rid silences tuid there, or lets them speak again. */
    static JsonObject silence(JsonObject me, Map<String, JsonElement> p, boolean on) {
        JsonObject room = room(p);
        JsonObject u = userById(num(p, "tuid", 0));
        if (room == null || u == null) return errnoFail(203, "用户不存在");
        if (!administers(me, room)) return errnoFail(210, "你不是这个直播间的管理员");
        if (administers(u, room)) return errnoFail(211, "不能禁言主播或管理员");
        drop(array(room, "silenced"), uid(u));
        if (on) array(room, "silenced").add(uid(u));
        return errno(new JsonObject());
    }

    // ---- sharing a room

    static String roomUrl(JsonObject room) {
        return "http://nh5.appsite.example/live/room.html?rid=" + s(room, "rid");
    }

    /** What a share of tuid's live says and links to (type 2: an h5 page). */
    static JsonObject shareInfo(JsonObject anchor) {
        JsonObject room = anchor == null ? null : roomOf(uid(anchor));
        if (room == null) return errnoFail(213, "主播不在直播");
        JsonObject o = new JsonObject();
        o.addProperty("title", s(anchor, "nickname") + "正在直播");
        o.addProperty("summary", s(room, "title"));
        o.addProperty("cover", s(anchor, "head"));
        o.addProperty("url", roomUrl(room));
        o.addProperty("type", 2);
        return errno(o);
    }

    static Raw roomPage(JsonObject room) {
        if (room == null) return new Raw(404, "text/plain; charset=utf-8", "no such room".getBytes());
        JsonObject anchor = userById(room.get("uid").getAsLong());
        return page(s(room, "title"), new StringBuilder("<li>" + s(anchor, "nickname") + (live(room) ? " 正在直播" : " 已下播") + "</li>"));
    }

    // ---- red packets

    /**
     * The caller puts diamonds (100 to 5000) into number packets in room rid; they leave the
     * caller's balance (errno 104 when it is short) and wait in the room to be grabbed.
     */
    static JsonObject sendRedPacket(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonObject room = room(p);
        if (room == null || !live(room)) return errnoFail(201, "直播间不存在");
        int diamonds = (int) num(p, "diamonds", 0);
        int number = (int) num(p, "number", 0);
        if (diamonds < 100 || diamonds > 5000 || number < 1 || number > diamonds) return errnoFail(214, "红包金额或个数不对");
        if (diamonds > count(me, "balance")) return errnoFail(104, "余额不足");
        me.addProperty("balance", count(me, "balance") - diamonds);
        JsonObject packet = new JsonObject();
        packet.addProperty("packid", s(room, "rid") + "-" + (array(room, "redpacks").size() + 1));
        packet.addProperty("uid", uid(me));
        packet.addProperty("diamonds", diamonds);
        packet.addProperty("number", number);
        packet.addProperty("remain_diamonds", diamonds);
        packet.addProperty("remain_number", number);
        packet.addProperty("type", num(p, "type", 0));
        packet.addProperty("message", String.valueOf(str(p, "message")));
        array(room, "redpacks").add(packet);
        return errno(obj("balance", new JsonPrimitive(count(me, "balance"))));
    }

    // ---- chat, fixed phrases, magic text and its store

    /** A chat line into room rid, kept with the room; a silenced caller is refused. */
    static JsonObject sendChat(JsonObject me, JsonObject room, String msg) {
        if (me == null) return errnoFail(101, "请先登录");
        if (room == null || !live(room)) return errnoFail(201, "直播间不存在");
        if (holds(array(room, "silenced"), uid(me))) return errnoFail(215, "您已被禁言");
        if (msg == null || msg.isEmpty()) return errnoFail(216, "内容不能为空");
        JsonObject line = pick(me, "uid", "nickname");
        line.addProperty("msg", msg);
        array(room, "messages").add(line);
        return errno(new JsonObject());
    }

    /** The magic-text groups, each marked purchased when the caller owns it. */
    static JsonObject charEffects(JsonObject me) {
        JsonObject store = live().getAsJsonObject("effect_store");
        JsonArray effects = new JsonArray();
        for (JsonObject e : list(store, "effects")) {
            JsonObject o = pick(e, "gid", "name", "png", "items");
            o.addProperty("purchased", me != null && holds(array(me, "effects_owned"), e.get("gid").getAsLong()) ? 1 : 0);
            effects.add(o);
        }
        JsonObject o = pick(store, "type", "name");
        o.add("effects", effects);
        return errno(o);
    }

    /** The store's goods of a type, with their prices and whether the caller owns them. */
    static JsonObject loveStore(JsonObject me, int type) {
        JsonObject store = live().getAsJsonObject("effect_store");
        JsonArray goods = new JsonArray();
        if (type == store.get("type").getAsInt()) {
            for (JsonObject e : list(store, "effects")) {
                JsonObject o = pick(e, "gid", "name", "png", "price");
                boolean owned = me != null && holds(array(me, "effects_owned"), e.get("gid").getAsLong());
                o.addProperty("type", type);
                o.addProperty("online", 1);
                o.addProperty("status", owned ? 1 : 0);
                o.addProperty("etime", owned ? s(me, "effects_until") : "");
                o.addProperty("selectbale", owned ? 1 : 0);
                o.addProperty("selected", 0);
                goods.add(o);
            }
        }
        JsonObject o = obj("store", goods);
        o.addProperty("hasmore", 0);
        return errno(o);
    }
}
