// Backend stand-in area (see StubServer.java): the live module's screens around the rooms. User
// search (search_users); posts on the posts host (biz…:9060 /v1/user/*: a user's posts, writing,
// deleting, reporting and liking one, its comments and likers, share info, heads); real-name
// verification (verification_code: the code is made here and written to this server's log, as an SMS
// gateway would send it; realname_auth; get_realauth_status); the helper's feedback, private-message
// session info and private gifts (send_private_gift, from the room's gift list live.gifts; the private
// panel lists the tab gift_item_conf.private_gift_tab).
// Posts and comments are in "posts" / "post_comments" (livesocial.json); a post's likers are its
// "likes", reports its "reports"; a caller's verification is its user's "realauth".

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class LiveSocial extends StubServer {

    private static final Random RANDOM = new Random();

    static Object route(String key, Map<String, JsonElement> p, String auth) {
        switch (key) {
            case "/search_users": return errno(search(liveUser(p), p));
            case "/v1/user/get_posts": return posts(liveUser(p), p);
            case "/v1/user/created_posts": return createPost(liveUser(p), p);
            case "/v1/user/delete_posts": return deletePost(liveUser(p), p);
            case "/v1/user/report_posts": return reportPost(liveUser(p), p);
            case "/v1/user/like_posts": return likePost(liveUser(p), p);
            case "/v1/user/comment_posts": return comment(liveUser(p), p);
            case "/v1/user/get_posts_comments": return comments(p);
            case "/v1/user/get_post_info": return postInfo(liveUser(p), p);
            case "/v1/user/get_share_post_info": return sharePost(p);
            case "/v1/user/get_head": return errno(heads(p));
            case "/v1/user/verification_code": return verificationCode(liveUser(p), p);
            case "/v1/user/realname_auth": return realnameAuth(liveUser(p), p);
            case "/v1/user/get_realauth_status": return realauthStatus(liveUser(p));
            case "/feedback": return feedback(liveUser(p), p);
            case "/get_session_info": return errno(sessionInfo(liveUser(p), p));
            case "/send_private_gift": return privateGift(liveUser(p), p);
            default: return null;
        }
    }

    static long uid(JsonObject u) {
        return u.get("uid").getAsLong();
    }

    static int count(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsInt() : 0;
    }

    static JsonArray array(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    /** A JSON array given as an array or as its text. */
    static JsonArray arrayParam(Map<String, JsonElement> p, String k) {
        JsonElement e = p.get(k);
        if (e != null && e.isJsonPrimitive()) e = new JsonParser().parse(e.getAsString());
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A user as the live beans read one, with whether the caller follows them. */
    static JsonObject userView(JsonObject u, JsonObject me) {
        JsonObject o = pick(u, "uid", "nickname", "head", "sex", "auth", "tagurl", "signature");
        o.addProperty("level", Math.max(1, count(u, "level")));
        o.addProperty("hasfollow", ids(me, "follows").contains(s(u, "uid")) ? 1 : 0);
        return o;
    }

    // ---- search

    /** Users whose nickname or id holds the keyword, by id; seq is the 1-based place, a page follows minseq. */
    static JsonObject search(JsonObject me, Map<String, JsonElement> p) {
        String word = String.valueOf(str(p, "search")).toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : list(db, "users")) {
            if (!word.isEmpty() && (s(u, "nickname").toLowerCase().contains(word) || s(u, "uid").contains(word))) found.add(u);
        }
        found.sort(Comparator.comparingLong(LiveSocial::uid));
        int size = pageSize(p, live());
        int from = (int) Math.min(Math.max(num(p, "minseq", 0), 0), found.size());
        JsonArray users = new JsonArray();
        int seq = from;
        for (JsonObject u : page(found, from, size)) {
            JsonObject o = userView(u, me);
            o.addProperty("seq", ++seq);
            o.addProperty("isself", me != null && uid(me) == uid(u) ? 1 : 0);
            users.add(o);
        }
        JsonObject o = obj("hasmore", new JsonPrimitive(from + size < found.size() ? 1 : 0));
        o.add("users", users);
        return o;
    }

    // ---- posts

    static JsonObject post(Map<String, JsonElement> p) {
        long pid = num(p, "pid", 0);
        for (JsonObject post : list(db, "posts")) {
            if (post.get("id").getAsLong() == pid) return post;
        }
        return null;
    }

    static List<JsonObject> commentsOf(JsonObject post) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list(db, "post_comments")) {
            if (c.get("pid").getAsLong() == post.get("id").getAsLong()) out.add(c);
        }
        out.sort(Comparator.comparingLong((JsonObject c) -> c.get("ctime").getAsLong()).reversed());
        return out;
    }

    /** A post as DynamicDatasBean reads it: its counts, and whether the caller likes it. */
    static JsonObject postView(JsonObject post, JsonObject me) {
        JsonObject o = pick(post, "id", "uid", "content", "ctime", "pictureUrl", "location", "status");
        JsonArray likes = array(post, "likes");
        o.addProperty("likeCount", likes.size());
        o.addProperty("like", me != null && likes.contains(new JsonPrimitive(uid(me))) ? 1 : 0);
        o.addProperty("commentCount", commentsOf(post).size());
        return o;
    }

    /** The posts of tuid, newest first, page page_num (1-based) of page_size. */
    static JsonObject posts(JsonObject me, Map<String, JsonElement> p) {
        long tuid = num(p, "tuid", 0);
        if (userById(tuid) == null) return errnoFail(203, "用户不存在");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject post : list(db, "posts")) {
            if (post.get("uid").getAsLong() == tuid) mine.add(post);
        }
        mine.sort(Comparator.comparingLong((JsonObject post) -> post.get("ctime").getAsLong()).reversed());
        int size = pageSize(p, live());
        int from = (int) (Math.max(1, num(p, "page_num", 1)) - 1) * size;
        JsonArray out = new JsonArray();
        for (JsonObject post : page(mine, from, size)) out.add(postView(post, me));
        JsonObject o = obj("list", out);
        o.addProperty("hasMore", from + size < mine.size() ? 1 : 0);
        return errno(o);
    }

    static JsonObject createPost(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return errnoFail(101, "请先登录");
        String content = String.valueOf(str(p, "content") == null ? "" : str(p, "content"));
        String pictures = str(p, "pictureUrl") == null ? "" : str(p, "pictureUrl");
        if (content.isEmpty() && pictures.isEmpty()) return errnoFail(301, "动态内容不能为空");
        long id = 0;
        for (JsonObject post : list(db, "posts")) id = Math.max(id, post.get("id").getAsLong());
        JsonObject post = obj("id", new JsonPrimitive(id + 1));
        post.addProperty("uid", uid(me));
        post.addProperty("content", content);
        post.addProperty("pictureUrl", pictures);
        post.addProperty("location", str(p, "location") == null ? "" : str(p, "location"));
        post.addProperty("ctime", System.currentTimeMillis());
        post.addProperty("status", 0);
        db.getAsJsonArray("posts").add(post);
        return errno(obj("pid", new JsonPrimitive(id + 1)));
    }

    static JsonObject deletePost(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonObject post = post(p);
        if (post == null) return errnoFail(302, "动态不存在");
        if (post.get("uid").getAsLong() != uid(me)) return errnoFail(303, "只能删除自己的动态");
        db.getAsJsonArray("posts").remove(post);
        return errno(new JsonObject());
    }

    static JsonObject reportPost(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonObject post = post(p);
        if (post == null) return errnoFail(302, "动态不存在");
        array(post, "reports").add(uid(me));
        return errno(new JsonObject());
    }

    /** The caller likes the post (once). */
    static JsonObject likePost(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonObject post = post(p);
        if (post == null) return errnoFail(302, "动态不存在");
        JsonArray likes = array(post, "likes");
        if (!likes.contains(new JsonPrimitive(uid(me)))) likes.add(uid(me));
        return errno(obj("likeCount", new JsonPrimitive(likes.size())));
    }

    /** A comment (type 0) or a reply to tuid (type 1) by the caller. */
    static JsonObject comment(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonObject post = post(p);
        if (post == null) return errnoFail(302, "动态不存在");
        String content = str(p, "content");
        if (content == null || content.isEmpty()) return errnoFail(304, "评论内容不能为空");
        long cid = 0;
        for (JsonObject c : list(db, "post_comments")) cid = Math.max(cid, c.get("cid").getAsLong());
        JsonObject c = obj("cid", new JsonPrimitive(cid + 1));
        c.add("pid", post.get("id"));
        c.addProperty("uid", uid(me));
        c.addProperty("tuid", num(p, "tuid", post.get("uid").getAsLong()));
        c.addProperty("type", num(p, "type", 0));
        c.addProperty("content", content);
        c.addProperty("ctime", System.currentTimeMillis());
        db.getAsJsonArray("post_comments").add(c);
        return errno(obj("cid", new JsonPrimitive(cid + 1)));
    }

    /** A post's comments, newest first, page page_num of page_size, with each writer's name and head. */
    static JsonObject comments(Map<String, JsonElement> p) {
        JsonObject post = post(p);
        if (post == null) return errnoFail(302, "动态不存在");
        List<JsonObject> all = commentsOf(post);
        int size = pageSize(p, live());
        int from = (int) (Math.max(1, num(p, "page_num", 1)) - 1) * size;
        JsonArray out = new JsonArray();
        for (JsonObject c : page(all, from, size)) {
            JsonObject o = pick(c, "cid", "pid", "uid", "tuid", "type", "content", "ctime");
            JsonObject u = userById(c.get("uid").getAsLong());
            JsonObject to = userById(c.get("tuid").getAsLong());
            o.addProperty("nickName", u == null ? "" : s(u, "nickname"));
            o.addProperty("headurl", u == null ? "" : s(u, "head"));
            o.addProperty("level", u == null ? 1 : Math.max(1, count(u, "level")));
            o.addProperty("authentication", u == null ? 0 : count(u, "auth"));
            o.addProperty("tagurl", u == null ? "" : s(u, "tagurl"));
            o.addProperty("toNickName", to == null ? "" : s(to, "nickname"));
            o.addProperty("status", 0);
            out.add(o);
        }
        JsonObject o = obj("list", out);
        o.addProperty("hasMore", from + size < all.size() ? 1 : 0);
        return errno(o);
    }

    /** The post with its likers (page page_num of page_size, as they liked it). */
    static JsonObject postInfo(JsonObject me, Map<String, JsonElement> p) {
        JsonObject post = post(p);
        if (post == null) return errnoFail(302, "动态不存在");
        List<Long> likes = new ArrayList<>();
        for (JsonElement e : array(post, "likes")) likes.add(e.getAsLong());
        int size = pageSize(p, live());
        int from = (int) (Math.max(1, num(p, "page_num", 1)) - 1) * size;
        JsonArray liked = new JsonArray();
        for (long id : page(likes, from, size)) {
            JsonObject u = userById(id);
            if (u == null) continue;
            JsonObject o = obj("uid", new JsonPrimitive(id));
            o.addProperty("cnickName", s(u, "nickname"));
            o.addProperty("headurl", s(u, "head"));
            o.addProperty("level", Math.max(1, count(u, "level")));
            o.addProperty("tagurl", s(u, "tagurl"));
            o.addProperty("authentication", count(u, "auth"));
            o.add("ctime", post.get("ctime"));
            liked.add(o);
        }
        JsonObject o = obj("total", new JsonPrimitive(likes.size()));
        o.addProperty("hasMore", from + size < likes.size() ? 1 : 0);
        o.add("likedUsers", liked);
        o.add("list", postView(post, me));
        return errno(o);
    }

    /** What a share of the post shows: its writer, its words, its first picture and its page. */
    static JsonObject sharePost(Map<String, JsonElement> p) {
        JsonObject post = post(p);
        if (post == null) return errnoFail(302, "动态不存在");
        JsonObject u = userById(post.get("uid").getAsLong());
        JsonObject o = obj("title", new JsonPrimitive((u == null ? "" : s(u, "nickname")) + "的动态"));
        o.addProperty("summary", s(post, "content"));
        o.addProperty("cover", s(post, "pictureUrl").split(";")[0]);
        o.addProperty("url", s(live(), "post_share_url") + s(post, "id"));
        o.addProperty("type", 2);
        return errno(o);
    }

    static JsonObject heads(Map<String, JsonElement> p) {
        JsonArray out = new JsonArray();
        for (JsonElement id : arrayParam(p, "uids")) {
            JsonObject u = userById(id.getAsLong());
            if (u == null) continue;
            JsonObject o = obj("uid", u.get("uid"));
            o.addProperty("cnick_name", s(u, "nickname"));
            o.addProperty("headurl", s(u, "head"));
            out.add(o);
        }
        return obj("list", out);
    }

    // ---- real-name verification

    static JsonObject verificationCode(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return errnoFail(101, "请先登录");
        String phone = String.valueOf(str(p, "phone"));
        if (!phone.matches("1[3-9]\\d{9}")) return errnoFail(401, "手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        me.addProperty("realauth_code", phone + ":" + code);
        System.out.println("SMS to " + phone + ": realname code " + code);
        System.out.flush();
        return errno(new JsonObject());
    }

    /** Takes the form for review (status 0) when the code is the last one sent to that phone. */
    static JsonObject realnameAuth(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return errnoFail(101, "请先登录");
        String phone = String.valueOf(str(p, "phone"));
        if (!(phone + ":" + str(p, "code")).equals(s(me, "realauth_code"))) return errnoFail(402, "验证码错误");
        for (String k : new String[]{"name", "idcard", "photo"}) {
            if (str(p, k) == null || str(p, k).isEmpty()) return errnoFail(403, "请填写完整的认证信息");
        }
        me.remove("realauth_code");
        JsonObject auth = pick(me, "uid");
        for (String k : new String[]{"name", "idcard", "phone", "photo"}) auth.addProperty(k, str(p, k));
        auth.addProperty("status", 0);
        auth.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        auth.addProperty("authtime", "");
        me.add("realauth", auth);
        return errno(new JsonObject());
    }

    static JsonObject realauthStatus(JsonObject me) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonObject o = new JsonObject();
        if (me.has("realauth")) o.add("list", me.get("realauth"));
        return errno(o);
    }

    // ---- the helper, private messages

    /** The helper keeps the caller's message and answers with its welcome line. */
    static JsonObject feedback(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return errnoFail(101, "请先登录");
        String msg = str(p, "msg");
        if (msg == null || msg.isEmpty()) return errnoFail(701, "内容不能为空");
        array(me, "feedback").add(msg);
        return errno(obj("msg", live().getAsJsonObject("global_conf").get("welcome")));
    }

    /** A gift (live.gifts) from the caller to tuid outside a room: its price leaves the caller's balance. */
    static JsonObject privateGift(JsonObject me, Map<String, JsonElement> p) {
        if (me == null) return errnoFail(101, "请先登录");
        JsonObject to = userById(num(p, "tuid", 0));
        JsonObject gift = null;
        for (JsonObject g : list(live(), "gifts")) {
            if (g.get("gid").getAsLong() == num(p, "gid", 0)) gift = g;
        }
        if (to == null || gift == null) return errnoFail(205, "礼物信息错误");
        int price = gift.get("price").getAsInt();
        if (price > count(me, "balance")) return errnoFail(104, "余额不足");
        me.addProperty("balance", count(me, "balance") - price);
        to.addProperty("recvexp", count(to, "recvexp") + price);
        return errno(obj("balance", new JsonPrimitive(count(me, "balance"))));
    }

    /** Who each NIM account (netid "nim" + uid) is, and whether the caller follows them. */
    static JsonObject sessionInfo(JsonObject me, Map<String, JsonElement> p) {
        JsonArray infos = new JsonArray();
        for (JsonElement id : arrayParam(p, "netids")) {
            String netid = id.getAsString();
            JsonObject u = netid.startsWith("nim") ? userById(Long.parseLong("0" + netid.substring(3).replaceAll("\\D", ""))) : null;
            if (u == null) continue;
            JsonObject o = pick(u, "uid", "nickname", "head");
            o.addProperty("netid", netid);
            o.addProperty("hasfollow", ids(me, "follows").contains(s(u, "uid")) ? 1 : 0);
            o.addProperty("limit", 0);
            o.addProperty("openType", 0);
            infos.add(o);
        }
        return obj("infos", infos);
    }
}
