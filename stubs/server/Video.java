// Backend stand-in area (see StubServer.java): the video tab. A film's details (/home/vr/resource_detail),
// search (/api/play/search: hot keywords, titles matching a keyword), the user's favourites
// (/api/play/favorite/list, /api/play/favorite: the clips in "favorite_clips", the hot tab's, and
// the films in "favorite_videos") and the web pages the app opens (video.json "pages").

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Video extends StubServer {

    static Object route(String key, Map<String, JsonElement> p, String auth) {
        switch (key) {
            case "/home/vr/resource_detail": return detail(p);
            case "/api/play/search": return search(p);
            case "/api/play/favorite/list": return favorites(vrUser(auth), p);
            case "/api/play/favorite": return deleteFavorites(vrUser(auth), p);
            default: return page(key);
        }
    }

    /** A film by id: code 200 and its details, with the number of its parts. */
    static JsonObject detail(Map<String, JsonElement> p) {
        JsonObject v = Play.byId("videos", String.valueOf(str(p, "id")));
        if (v == null) {
            JsonObject o = obj("code", new JsonPrimitive(404));
            o.addProperty("msg", "视频不存在");
            return o;
        }
        JsonObject d = new JsonObject();
        d.add("name", v.get("title"));
        d.add("img", v.get("poster"));
        d.addProperty("score", Math.round(Float.parseFloat(s(v, "star")) / 2));
        d.addProperty("webpage_url", "http://www.videoapp.example/video/" + s(v, "id"));
        int fans = 0;
        for (JsonObject u : list(db, "users")) fans += ids(u, "favorite_videos").contains(s(v, "id")) ? 1 : 0;
        d.addProperty("love_count", String.valueOf(fans));
        d.addProperty("comment_count", "0");
        d.addProperty("author_name", "");
        d.addProperty("author_icon", "");
        d.addProperty("parts", v.has("parts") ? v.get("parts").getAsInt() : 1);
        return code200(d);
    }

    /** op=rec: the hot keywords; op=do: the films whose title holds kw, a page (1-based) at a time. */
    static JsonObject search(Map<String, JsonElement> p) {
        int size = pageSize(p, db);
        int from = (int) (Math.max(1, num(p, "page", 1)) - 1) * size;
        JsonArray out = new JsonArray();
        if ("rec".equals(str(p, "op"))) {
            for (JsonObject k : page(list(db.getAsJsonObject("search"), "hot"), from, size)) out.add(k);
            return ret(out);
        }
        String kw = String.valueOf(str(p, "kw")).toLowerCase(Locale.ROOT);
        if (kw.isEmpty() || "null".equals(kw)) return retFail(1, "请输入关键词");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : list(db, "videos")) {
            if (s(v, "title").toLowerCase(Locale.ROOT).contains(kw)) found.add(v);
        }
        for (JsonObject v : page(found, from, size)) out.add(videoItem(v));
        return ret(obj("data", out));
    }

    /** The caller's favourite clips (v_type 1) and films (v_type 2); a favourite's id is its item's id. */
    static JsonObject favorites(JsonObject user, Map<String, JsonElement> p) {
        if (user == null) return retFail(-2, "请先登录");
        List<JsonObject> all = new ArrayList<>();
        for (int type = 1; type <= 2; type++) {
            for (JsonElement id : favoriteIds(user, type)) {
                JsonObject item = Play.byId(type == 1 ? "clips" : "videos", id.getAsString());
                if (item == null) continue;
                JsonObject o = pick(item, "id", "title", "poster", "star");
                o.add("video_id", item.get("id"));
                o.addProperty("v_type", type);
                o.addProperty("play_times", item.has("play_num") ? item.get("play_num").getAsInt() : 0);
                all.add(o);
            }
        }
        int size = pageSize(p, db);
        JsonArray out = new JsonArray();
        for (JsonObject o : page(all, (int) (Math.max(1, num(p, "page", 1)) - 1) * size, size)) out.add(o);
        return ret(out);
    }

    /** op=del: drops the favourites whose ids are in id (comma-separated). */
    static JsonObject deleteFavorites(JsonObject user, Map<String, JsonElement> p) {
        if (user == null) return retFail(-2, "请先登录");
        if (!"del".equals(str(p, "op"))) return retFail(1, "不支持的操作");
        List<String> ids = Arrays.asList(String.valueOf(str(p, "id")).split(","));
        int removed = 0;
        for (int type = 1; type <= 2; type++) {
            JsonArray kept = new JsonArray();
            for (JsonElement id : favoriteIds(user, type)) {
                if (ids.contains(id.getAsString())) removed++;
                else kept.add(id);
            }
            user.add(type == 1 ? "favorite_clips" : "favorite_videos", kept);
        }
        return removed == 0 ? retFail(1, "收藏不存在") : ret(new JsonObject());
    }

    static JsonArray favoriteIds(JsonObject user, int type) {
        JsonArray a = user.getAsJsonArray(type == 1 ? "favorite_clips" : "favorite_videos");
        return a == null ? new JsonArray() : a;
    }

    /** A page of video.json "pages" (its path), as plain HTML; null for any other path. */
    static Object page(String key) {
        JsonObject pages = db.getAsJsonObject("pages");
        if (pages == null || !pages.has(key)) return null;
        JsonObject pg = pages.getAsJsonObject(key);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(pg, "title")
                + "</title></head><body><h1>" + s(pg, "title") + "</h1><p>" + s(pg, "text") + "</p>"
                + (pg.has("link") ? "<a href=\"" + s(pg, "link") + "\">" + s(pg, "link_text") + "</a>" : "")
                + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
