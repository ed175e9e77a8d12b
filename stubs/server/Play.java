// Backend stand-in area (see StubServer.java): the playable address of a clip or of one part of a
// film (/api/play/realurl) and the play statistics (/api/play/report), shared by the video tab,
// the hot tab and downloads.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

class Play extends StubServer {

    static Object route(String key, Map<String, JsonElement> p, String auth) {
        switch (key) {
            case "/api/play/realurl": return realUrl(p);
            case "/api/play/report": return report(p);
            default: return null;
        }
    }

    static JsonObject byId(String list, String id) {
        for (JsonObject o : list(db, list)) {
            if (s(o, "id").equals(id)) return o;
        }
        return null;
    }

    /** type 1: the clip's link; type 2: part (1..parts, default 1 part) of the film, with its format. */
    private static JsonObject realUrl(Map<String, JsonElement> p) {
        String id = String.valueOf(str(p, "video_id"));
        if ("1".equals(str(p, "type"))) {
            JsonObject clip = byId("clips", id);
            if (clip == null) return retFail(1, "视频不存在");
            JsonObject o = pick(clip, "link");
            o.add("url", clip.get("link"));
            o.remove("link");
            return ret(o);
        }
        JsonObject video = byId("videos", id);
        long part = num(p, "part", 1);
        long parts = video != null && video.has("parts") ? video.get("parts").getAsLong() : 1;
        if (video == null || part < 1 || part > parts) return retFail(1, "视频不存在");
        JsonObject o = obj("url", new JsonPrimitive("http://cdn.player.example/film/" + id + "/" + part + ".mp4"));
        o.addProperty("format", video.has("format") ? video.get("format").getAsInt() : 0);
        return ret(o);
    }

    /** Counts one play of the clip (video_type 1) or film (2). */
    private static JsonObject report(Map<String, JsonElement> p) {
        JsonObject item = byId("1".equals(str(p, "video_type")) ? "clips" : "videos", String.valueOf(str(p, "video_id")));
        if (item == null) return retFail(1, "视频不存在");
        item.addProperty("play_num", (item.has("play_num") ? item.get("play_num").getAsLong() : 0) + 1);
        return ret(new JsonObject());
    }
}
