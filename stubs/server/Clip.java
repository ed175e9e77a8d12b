// Backend stand-in area (see StubServer.java): the hot tab's clips beyond the feed (/api/clip/list is
// in StubServer). /api/clip/op (info, rec, add_like, add_favorite, del_favorite), the comments
// (/api/clip/comment/list, /api/clip/comment/add) and an uploader's clips (/api/play/uploaderinfo).
// Likes and favourites are the caller's "liked_clips" / "favorite_clips"; comments are in "comments"
// (clip.json). A write needs a logged-in caller, else ret -2, which the client answers with login.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Clip extends StubServer {

    static Object route(String key, Map<String, JsonElement> p, String auth) {
        switch (key) {
            case "/api/clip/op": return op(p, vrUser(auth));
            case "/api/clip/comment/list": return comments(p);
            case "/api/clip/comment/add": return addComment(p, vrUser(auth));
            case "/api/play/uploaderinfo": return uploaderClips(p, vrUser(auth));
            default: return null;
        }
    }

    /** A clip as the lists send it: its fields but the category, with the caller's like and favourite. */
    static JsonObject item(JsonObject c, JsonObject user) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            if (!e.getKey().equals("category")) o.add(e.getKey(), e.getValue());
        }
        o.addProperty("is_like", ids(user, "liked_clips").contains(s(c, "id")) ? 1 : 0);
        o.addProperty("is_favorite", ids(user, "favorite_clips").contains(s(c, "id")) ? 1 : 0);
        return o;
    }

    static JsonObject op(Map<String, JsonElement> p, JsonObject user) {
        JsonObject clip = Play.byId("clips", String.valueOf(str(p, "clip_id")));
        String op = String.valueOf(str(p, "op"));
        if (clip == null) return retFail(1, "视频不存在");
        switch (op) {
            case "info": {
                JsonObject o = item(clip, user);
                o.addProperty("size", (MEDIA_SIZE + (1 << 20) - 1) >> 20); // MB of the file its link serves
                return ret(o);
            }
            case "rec": {
                JsonArray data = new JsonArray();
                for (JsonObject c : list(db, "clips")) {
                    if (s(c, "category").equals(s(clip, "category")) && c != clip) data.add(item(c, user));
                }
                return ret(obj("data", data));
            }
            case "add_like":
            case "add_favorite":
            case "del_favorite": break;
            default: return retFail(1, "未知操作");
        }
        if (user == null) return retFail(-2, "请先登录");
        String id = s(clip, "id");
        if (op.equals("add_like")) {
            if (!ids(user, "liked_clips").contains(id)) {
                mark(user, "liked_clips", id, true);
                clip.addProperty("like_num", String.valueOf(Long.parseLong(s(clip, "like_num")) + 1));
            }
            JsonObject o = obj("is_like", new JsonPrimitive(1));
            o.add("like_num", clip.get("like_num"));
            return ret(o);
        }
        boolean add = op.equals("add_favorite");
        mark(user, "favorite_clips", id, add);
        return ret(obj("is_favorite", new JsonPrimitive(add ? 1 : 0)));
    }

    /** Adds id to (or takes it from) the user's list of that name. */
    static void mark(JsonObject user, String name, String id, boolean add) {
        Set<String> set = ids(user, name);
        if (add) set.add(id); else set.remove(id);
        JsonArray a = new JsonArray();
        for (String s : set) a.add(s);
        user.add(name, a);
    }

    /** The clip's comments, newest first, page (1-based) of page_size. */
    static JsonObject comments(Map<String, JsonElement> p) {
        String id = String.valueOf(str(p, "clip_id"));
        if (Play.byId("clips", id) == null) return retFail(1, "视频不存在");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : list(db, "comments")) {
            if (s(c, "clip_id").equals(id)) all.add(c);
        }
        Collections.reverse(all); // of two at the same time, the later written first
        all.sort(Comparator.comparing((JsonObject c) -> s(c, "created_at")).reversed());
        int size = pageSize(p, db);
        int pageNo = (int) Math.max(1, num(p, "page", 1));
        JsonArray data = new JsonArray();
        for (JsonObject c : page(all, (pageNo - 1) * size, size)) {
            JsonObject o = pick(c, "clip_id", "user_id", "comment", "created_at");
            JsonObject u = userById(c.get("user_id").getAsLong());
            o.addProperty("user_nick", u == null ? "" : s(u, "nickname"));
            o.addProperty("avatar", u == null ? "" : s(u, u.has("avatar") ? "avatar" : "head"));
            data.add(o);
        }
        return ret(obj("data", data));
    }

    /** A logged-in user's comment on the clip; the clip's comment_num counts it. */
    static JsonObject addComment(Map<String, JsonElement> p, JsonObject user) {
        if (user == null) return retFail(-2, "请先登录");
        JsonObject clip = Play.byId("clips", String.valueOf(str(p, "clip_id")));
        if (clip == null) return retFail(1, "视频不存在");
        String text = str(p, "comment");
        if (text == null || text.isEmpty()) return retFail(1, "评论内容不能为空");
        JsonObject c = obj("clip_id", clip.get("id"));
        c.add("user_id", user.get("uid"));
        c.addProperty("comment", text);
        c.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        db.getAsJsonArray("comments").add(c);
        clip.addProperty("comment_num", String.valueOf(Long.parseLong(s(clip, "comment_num")) + 1));
        return ret(obj("comment_num", clip.get("comment_num")));
    }

    /** The uploader's clips; offset_id is the 1-based page (of uploader_page_size) the client counts. */
    static JsonObject uploaderClips(Map<String, JsonElement> p, JsonObject user) {
        String uploader = String.valueOf(str(p, "uploader_id"));
        List<JsonObject> clips = new ArrayList<>();
        for (JsonObject c : list(db, "clips")) {
            if (s(c, "uploader_id").equals(uploader)) clips.add(c);
        }
        if (clips.isEmpty()) return retFail(1, "用户不存在");
        int size = db.get("uploader_page_size").getAsInt();
        int pageNo = (int) Math.max(1, num(p, "offset_id", 1));
        JsonArray data = new JsonArray();
        for (JsonObject c : page(clips, (pageNo - 1) * size, size)) data.add(item(c, user));
        return ret(data);
    }
}
