// Backend stand-in area (see StubServer.java): the older app versions' "/home" and "/inv" services.
// Old VR resources (detail, play report, favourites, topics, search, ranking), follows of users, the
// account screens (coin balance, VR headset, sign-in days, invite ranking, feedback), news channels,
// the investment platform (home, investors, projects, service providers, filters, search) and the
// pages these screens open. Envelope {"code":200,"msg","data"} (topics: the ApiClient one, code 0);
// the caller is the "uid" form field (0 = not logged in). Data: old.json ("old").

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Old extends StubServer {

    static Object route(String key, Map<String, JsonElement> p, String auth) {
        switch (key) {
            case "/home/vr/resource_detail": return resourceDetail(p);
            case "/home/vr/report": return report(p);
            case "/home/topic": return topics();
            case "/home/topic/detail": return topicDetail(p);
            case "/home/search/hot": return code200(old().get("hot_words"));
            case "/home/player/s": return search(p);
            case "/home/player/rank": return rank(p);
            case "/home/uc/favorite": return favorite(member(p), p);
            case "/home/uc/favorite_list": return favoriteList(member(p));
            case "/home/uc/follow_user": return follow(member(p), p);
            case "/home/uc/follow_list": return followList(member(p));
            case "/home/uc/pub_list": return pubList(p);
            case "/home/coin": return coin(p);
            case "/home/vr/my_equips": return myEquips(member(p));
            case "/home/vr/save_equip": return saveEquip(member(p), p);
            case "/home/vr/feedback": return feedback(p);
            case "/home/task/sign_conf": return signConf(member(p));
            case "/home/task/sign_info": return signInfo(member(p));
            case "/home/task/invite_rank": return inviteRank();
            case "/index/invite_rule": return page("邀请规则", s(old(), "invite_rule"));
            case "/home/vr/tag": return newsTags(p);
            case "/home/vr/zx_list": return newsList(p);
            case "/home/vr/lb": return newsBanner(p);
            case "/home/vr/zx_detail": return newsPage(p);
            case "/inv/index/lb": return code200(inv().get("banners"));
            case "/inv/index": return code200(inv().get("home"));
            case "/inv/index/auth.html": return page("入驻VR/AR空间", "填写公司名称、联系人和电话，提交后三个工作日内回复。");
            case "/inv/inv/inv_list": return investors();
            case "/inv/pro/pro_list": return projects(p);
            case "/inv/pro/sea_cols": return searchColumns(p);
            case "/inv/ser/ser_list": return services(p);
            case "/inv/search": return invSearch(p);
            case "/inv/pro/detail": return itemPage("projects", p);
            case "/inv/ser/detail": return itemPage("services", p);
            case "/inv/inv/detail": return itemPage("investors", p);
            default: return null;
        }
    }

    static JsonObject old() {
        return db.getAsJsonObject("old");
    }

    static JsonObject inv() {
        return old().getAsJsonObject("inv");
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = obj("code", new JsonPrimitive(code));
        o.addProperty("msg", msg);
        o.addProperty("data", "");
        return o;
    }

    static final JsonObject NOT_LOGGED_IN = fail(401, "请先登录");

    static Raw page(String title, String text) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject byId(List<JsonObject> items, String id) {
        for (JsonObject o : items) {
            if (s(o, "id").equals(id)) return o;
        }
        return null;
    }

    /** The old-service state of the calling user (uid of a known user), made on first use; else null. */
    static JsonObject member(Map<String, JsonElement> p) {
        long uid = num(p, "uid", 0);
        if (uid <= 0 || userById(uid) == null) return null;
        JsonObject members = old().getAsJsonObject("members");
        if (!members.has(String.valueOf(uid))) {
            JsonObject m = obj("favorites", new JsonArray());
            m.add("follows", new JsonArray());
            m.add("equip", new JsonObject());
            m.addProperty("signed_days", 0);
            m.addProperty("invite_num", 0);
            m.addProperty("share_num", 0);
            members.add(String.valueOf(uid), m);
        }
        return members.getAsJsonObject(String.valueOf(uid));
    }

    static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(v)) return true;
        }
        return false;
    }

    static void remove(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsString().equals(v)) a.remove(i);
        }
    }

    // ---- VR resources, topics, search

    static JsonObject resource(String id) {
        return byId(list(old(), "resources"), id);
    }

    /** {id, title, main_img} of an old video list. */
    static JsonObject listItem(JsonObject r) {
        JsonObject o = pick(r, "id");
        o.add("title", r.get("name"));
        o.add("main_img", r.get("img"));
        return o;
    }

    static JsonObject resourceDetail(Map<String, JsonElement> p) {
        if ("2".equals(str(p, "type"))) return Video.detail(p); // a film (type 2): the video tab's
        JsonObject r = resource(String.valueOf(str(p, "id")));
        if (r == null) return fail(404, "资源不存在");
        JsonObject o = pick(r, "name", "img", "score", "love_count", "comment_count");
        o.add("playback_url_android", r.get("v_link"));
        o.addProperty("webpage_url", "http://www.videoapp.example/index/video?id=" + s(r, "id"));
        JsonObject author = userById(r.get("author").getAsLong());
        o.addProperty("author_id", r.get("author").getAsLong());
        o.addProperty("author_name", s(author, "nickname"));
        o.addProperty("author_icon", s(author, "head"));
        return code200(o);
    }

    /** A play of a resource counts towards its play_times. */
    static JsonObject report(Map<String, JsonElement> p) {
        JsonObject r = resource(String.valueOf(str(p, "rpt_id")));
        if (r == null || !"play_video".equals(str(p, "rpt_type"))) return fail(400, "参数错误");
        r.addProperty("play_times", r.get("play_times").getAsLong() + 1);
        return code200(new JsonObject());
    }

    static JsonObject topics() {
        JsonArray out = new JsonArray();
        for (JsonObject t : list(old(), "topics")) out.add(pick(t, "id", "name", "desc", "main_img"));
        return code0(out);
    }

    /**
     * A topic and its videos: shared videos (the video tab's: play counts as played there, part 1's
     * address) and old resources (their own play counts).
     */
    static JsonObject topicDetail(Map<String, JsonElement> p) {
        JsonObject t = byId(list(old(), "topics"), String.valueOf(str(p, "topic_id")));
        if (t == null) {
            JsonObject o = obj("code", new JsonPrimitive(1));
            o.addProperty("msg", "专题不存在");
            return o;
        }
        JsonObject o = pick(t, "main_img", "desc");
        JsonArray items = new JsonArray();
        for (JsonElement id : t.has("videos") ? t.getAsJsonArray("videos") : new JsonArray()) {
            JsonObject v = byId(list(db, "videos"), id.getAsString());
            JsonObject i = pick(v, "id", "title");
            i.add("main_img", v.get("poster"));
            i.addProperty("v_link", "http://cdn.player.example/film/" + s(v, "id") + "/1.mp4");
            i.addProperty("v_desc", s(v, "title") + " · " + s(v, "quality"));
            i.addProperty("play_times", v.has("play_num") ? v.get("play_num").getAsLong() : 0);
            i.add("pub_time", t.get("pub_time"));
            i.addProperty("vr_format", v.has("format") ? v.get("format").getAsInt() : 0);
            i.addProperty("tip_msg", "");
            items.add(i);
        }
        for (JsonElement id : t.has("resources") ? t.getAsJsonArray("resources") : new JsonArray()) {
            JsonObject r = resource(id.getAsString());
            JsonObject i = pick(r, "id", "v_link", "vr_format", "play_times", "pub_time", "tip_msg");
            i.add("title", r.get("name"));
            i.add("main_img", r.get("img"));
            i.add("v_desc", r.get("desc"));
            items.add(i);
        }
        for (JsonElement i : items) i.getAsJsonObject().addProperty("available", "1");
        o.add("list", items);
        return code0(o);
    }

    /** Resources whose name holds k, page p (1-based); the search counts for the ranked keyword it matches. */
    static JsonObject search(Map<String, JsonElement> p) {
        String k = str(p, "k");
        if (k == null || k.isEmpty()) return fail(400, "请输入关键词");
        for (Map.Entry<String, JsonElement> cate : old().getAsJsonObject("ranks").entrySet()) {
            for (JsonElement e : cate.getValue().getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                if (s(r, "content").equals(k)) r.addProperty("c", r.get("c").getAsLong() + 1);
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : list(old(), "resources")) {
            if (s(r, "name").contains(k)) found.add(r);
        }
        int size = old().get("page_size").getAsInt();
        JsonArray out = new JsonArray();
        for (JsonObject r : page(found, (int) (Math.max(1, num(p, "p", 1)) - 1) * size, size)) {
            JsonObject info = pick(r, "id", "v_link", "vr_format");
            info.add("title", r.get("name"));
            info.add("main_img", r.get("img"));
            JsonObject o = pick(r, "type");
            o.addProperty("referfrom", "vr");
            o.add("info", info);
            out.add(o);
        }
        return code200(out);
    }

    /** The ranked keywords of rank_cate, most searched first. */
    static JsonObject rank(Map<String, JsonElement> p) {
        JsonObject ranks = old().getAsJsonObject("ranks");
        String cate = String.valueOf(str(p, "rank_cate"));
        if (!ranks.has(cate)) return fail(404, "榜单不存在");
        List<JsonObject> items = list(ranks, cate);
        items.sort(Comparator.comparingLong((JsonObject r) -> r.get("c").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject r : items) out.add(r);
        return code200(out);
    }

    static JsonObject favorite(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return NOT_LOGGED_IN;
        JsonObject r = resource(String.valueOf(str(p, "resource_id")));
        if (r == null) return fail(404, "资源不存在");
        JsonArray favorites = me.getAsJsonArray("favorites");
        String action = str(p, "action");
        if ("favorite".equals(action)) {
            if (contains(favorites, s(r, "id"))) return fail(409, "已收藏");
            favorites.add(s(r, "id"));
        } else if ("cancel".equals(action)) {
            if (!contains(favorites, s(r, "id"))) return fail(409, "未收藏");
            remove(favorites, s(r, "id"));
        } else {
            return fail(400, "参数错误");
        }
        return code200(new JsonObject());
    }

    static JsonObject favoriteList(JsonObject me) {
        if (me == null) return NOT_LOGGED_IN;
        JsonArray out = new JsonArray();
        for (JsonElement id : me.getAsJsonArray("favorites")) out.add(listItem(resource(id.getAsString())));
        return code200(out);
    }

    static JsonObject follow(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return NOT_LOGGED_IN;
        long id = num(p, "follow_id", 0);
        if (id <= 0 || userById(id) == null) return fail(404, "用户不存在");
        JsonArray follows = me.getAsJsonArray("follows");
        String action = str(p, "action");
        if ("follow".equals(action)) {
            if (contains(follows, String.valueOf(id))) return fail(409, "已关注");
            follows.add(id);
        } else if ("cancel".equals(action)) {
            if (!contains(follows, String.valueOf(id))) return fail(409, "未关注");
            remove(follows, String.valueOf(id));
        } else {
            return fail(400, "参数错误");
        }
        return code200(new JsonObject());
    }

    static JsonObject followList(JsonObject me) {
        if (me == null) return NOT_LOGGED_IN;
        JsonArray out = new JsonArray();
        for (JsonElement id : me.getAsJsonArray("follows")) {
            JsonObject u = userById(id.getAsLong());
            JsonObject o = obj("follow_id", new JsonPrimitive(id.getAsString()));
            o.add("nickname", u.get("nickname"));
            o.add("avatar", u.get("head"));
            out.add(o);
        }
        return code200(out);
    }

    static JsonObject pubList(Map<String, JsonElement> p) {
        long id = num(p, "follow_id", 0);
        if (userById(id) == null) return fail(404, "用户不存在");
        JsonArray out = new JsonArray();
        for (JsonObject r : list(old(), "resources")) {
            if (r.get("author").getAsLong() == id) out.add(listItem(r));
        }
        return code200(out);
    }

    // ---- account screens

    /** The caller's balance: the coin of the user (as the login gives it). */
    static JsonObject coin(Map<String, JsonElement> p) {
        JsonObject u = userById(num(p, "uid", 0));
        if (u == null) return NOT_LOGGED_IN;
        return code200(obj("coin", new JsonPrimitive(u.has("coin") ? u.get("coin").getAsLong() : 0)));
    }

    static JsonObject myEquips(JsonObject me) {
        if (me == null) return NOT_LOGGED_IN;
        JsonObject o = pick(me.getAsJsonObject("equip"), "equip_id", "model_id");
        o.add("equips", old().get("equips"));
        return code200(o);
    }

    static JsonObject saveEquip(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return NOT_LOGGED_IN;
        JsonObject equip = byId(list(old(), "equips"), String.valueOf(str(p, "equip_id")));
        if (equip == null || byId(list(equip, "models"), String.valueOf(str(p, "model_id"))) == null) {
            return fail(404, "设备型号不存在");
        }
        JsonObject saved = obj("equip_id", new JsonPrimitive(s(equip, "id")));
        saved.addProperty("model_id", str(p, "model_id"));
        me.add("equip", saved);
        return code200(new JsonObject());
    }

    static JsonObject feedback(Map<String, JsonElement> p) {
        String content = str(p, "content");
        if (content == null || content.isEmpty()) return fail(400, "请输入反馈内容");
        JsonObject f = obj("uid", new JsonPrimitive(num(p, "uid", 0)));
        f.addProperty("content", content);
        f.addProperty("contact", str(p, "contact"));
        old().getAsJsonArray("feedback").add(f);
        return code200(new JsonObject());
    }

    static JsonObject signConf(JsonObject me) {
        if (me == null) return NOT_LOGGED_IN;
        JsonArray out = new JsonArray();
        for (JsonObject d : list(old(), "sign_days")) out.add(pick(d, "keep_day"));
        return code200(out);
    }

    /** The days of the caller's sign-in run so far (none before the first sign-in), each signed. */
    static JsonObject signInfo(JsonObject me) {
        if (me == null) return NOT_LOGGED_IN;
        JsonArray out = new JsonArray();
        int signed = me.get("signed_days").getAsInt();
        for (JsonObject d : list(old(), "sign_days")) {
            if (Integer.parseInt(s(d, "keep_day")) > signed) break;
            JsonObject o = pick(d, "keep_day");
            o.addProperty("status", 1);
            out.add(o);
        }
        return code200(out);
    }

    /** Members who invited someone, most invites first; each invite earned invite_coin. */
    static JsonObject inviteRank() {
        List<Map.Entry<String, JsonElement>> members = new ArrayList<>(old().getAsJsonObject("members").entrySet());
        members.removeIf(e -> e.getValue().getAsJsonObject().get("invite_num").getAsLong() == 0);
        members.sort(Comparator.comparingLong((Map.Entry<String, JsonElement> e) ->
                e.getValue().getAsJsonObject().get("invite_num").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> e : members) {
            JsonObject m = e.getValue().getAsJsonObject();
            JsonObject u = userById(Long.parseLong(e.getKey()));
            JsonObject o = obj("user_id", new JsonPrimitive(e.getKey()));
            o.add("avatar", u.get("head"));
            o.add("nick_name", u.get("nickname"));
            o.addProperty("rank", out.size() + 1);
            o.addProperty("gain_coin", m.get("invite_num").getAsLong() * old().get("invite_coin").getAsLong());
            o.add("invite_num", m.get("invite_num"));
            o.add("share_num", m.get("share_num"));
            out.add(o);
        }
        return code200(out);
    }

    // ---- news

    static JsonObject newsTags(Map<String, JsonElement> p) {
        String parent = String.valueOf(str(p, "parent_id"));
        JsonArray out = new JsonArray();
        for (JsonObject t : list(old(), "news_tags")) {
            if (s(t, "parent_id").equals(parent)) out.add(pick(t, "id", "tag_id", "name"));
        }
        return code200(out);
    }

    static JsonObject newsItem(JsonObject n) {
        JsonObject o = pick(n, "id", "title", "main_img", "listimages", "pub_time");
        o.addProperty("h5_link", "http://api.service.example/home/vr/zx_detail?id=" + s(n, "id"));
        return o;
    }

    static List<JsonObject> newsOf(String tag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : list(old(), "news")) {
            if (s(n, "tag_id").equals(tag)) out.add(n);
        }
        return out;
    }

    /** The news of tag_id, page p (1-based). */
    static JsonObject newsList(Map<String, JsonElement> p) {
        int size = old().get("page_size").getAsInt();
        JsonArray out = new JsonArray();
        for (JsonObject n : page(newsOf(String.valueOf(str(p, "tag_id"))), (int) (Math.max(1, num(p, "p", 1)) - 1) * size, size)) {
            out.add(newsItem(n));
        }
        return code200(out);
    }

    static JsonObject newsBanner(Map<String, JsonElement> p) {
        JsonArray out = new JsonArray();
        for (JsonObject n : newsOf(String.valueOf(str(p, "tag_id")))) {
            if (n.has("banner")) out.add(newsItem(n));
        }
        return code200(out);
    }

    static Raw newsPage(Map<String, JsonElement> p) {
        JsonObject n = byId(list(old(), "news"), String.valueOf(str(p, "id")));
        return n == null ? new Raw(404, "text/plain", new byte[0]) : page(s(n, "title"), s(n, "content"));
    }

    // ---- investment platform

    static JsonObject investors() {
        JsonArray out = new JsonArray();
        for (JsonObject i : list(inv(), "investors")) {
            JsonObject o = pick(i, "id", "name", "avatar", "intro");
            o.addProperty("link", "http://svr.backend.example/inv/inv/detail?id=" + s(i, "id"));
            out.add(o);
        }
        return code200(out);
    }

    /** Projects or services matching every filter given (an empty filter matches all). */
    static JsonArray matching(String list, Map<String, JsonElement> p, String... filters) {
        JsonArray out = new JsonArray();
        for (JsonObject i : list(inv(), list)) {
            boolean ok = true;
            for (String f : filters) {
                String want = str(p, f);
                ok &= want == null || want.isEmpty() || want.equals(s(i, f));
            }
            if (ok) out.add(projectItem(list, i));
        }
        return out;
    }

    static JsonObject projectItem(String list, JsonObject i) {
        JsonObject o = pick(i, "id", "name", "logo", "summary");
        o.addProperty("link", "http://svr.backend.example/inv/" + (list.equals("projects") ? "pro" : "ser")
                + "/detail?id=" + s(i, "id"));
        return o;
    }

    static JsonObject projects(Map<String, JsonElement> p) {
        return code200(matching("projects", p, "city", "round", "business"));
    }

    static JsonObject services(Map<String, JsonElement> p) {
        return code200(matching("services", p, "city", "business"));
    }

    static JsonObject searchColumns(Map<String, JsonElement> p) {
        String type = str(p, "type");
        if (!"project".equals(type) && !"service".equals(type)) return fail(400, "参数错误");
        JsonObject o = obj("city", inv().get("cities"));
        if (type.equals("project")) o.add("round", inv().get("rounds"));
        o.add("business", inv().get("businesses"));
        return code200(o);
    }

    /** Projects (type project) or services (type service) whose name or summary holds key_word. */
    static JsonObject invSearch(Map<String, JsonElement> p) {
        String word = str(p, "key_word");
        String type = str(p, "type");
        if (word == null || word.isEmpty()) return fail(400, "请输入关键词");
        if (!"project".equals(type) && !"service".equals(type)) return fail(400, "参数错误");
        String name = type.equals("project") ? "projects" : "services";
        JsonArray out = new JsonArray();
        for (JsonObject i : list(inv(), name)) {
            if (s(i, "name").contains(word) || s(i, "summary").contains(word)) out.add(projectItem(name, i));
        }
        return code200(out);
    }

    static Raw itemPage(String list, Map<String, JsonElement> p) {
        JsonObject i = byId(list(inv(), list), String.valueOf(str(p, "id")));
        if (i == null) return new Raw(404, "text/plain", new byte[0]);
        return page(s(i, "name"), i.has("summary") ? s(i, "summary") : s(i, "intro"));
    }
}
