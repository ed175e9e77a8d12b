// Backend stand-in area (see StubServer.java): the upload page of the Wi-Fi transfer
// (/index/wifi.html), which the phone fetches and its own HTTP server then shows to a computer's
// browser; its form posts the chosen file, as "file", back to the phone. The page is in transfer.json.

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class Transfer extends StubServer {

    static Object route(String key, Map<String, JsonElement> p, String auth) {
        if (!key.equals("/index/wifi.html")) return null;
        return new Raw(200, "text/html; charset=utf-8", db.get("wifi_page").getAsString().getBytes(StandardCharsets.UTF_8));
    }
}
