package com.qualelio.vrpdlplayer.net;

import android.content.Context;
import android.content.ContextWrapper;

import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.http.HttpClientTest.LocalHttpServer;
import com.qualelio.vrpdlplayer.utils.Md5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The /api request rules: common params, the tk signature, and how replies reach the callback. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpHelperTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // OkHttpHelper reads the device id and channel through VRApplication.getApp(): give it an
        // instance backed by the test application without running the SDK start-up.
        VRApplication app = new VRApplication();
        // ContextWrapper sends every Context call to mBase. Setting it lets the bare VRApplication
        // answer with the test application.
        Field base = ContextWrapper.class.getDeclaredField("mBase");
        base.setAccessible(true);
        base.set(app, context);
        // The field is static, so set() is given null as the target object.
        Field instance = VRApplication.class.getDeclaredField("mAppApplication");
        instance.setAccessible(true);
        instance.set(null, app);
    }

    @Test
    public void bodyHasCommonParamsAndTkOverSortedTrimmedValues() {
        TreeMap<String, String> params = new TreeMap<>();
        // The spaces check that values are trimmed before signing.
        params.put("op", " do ");
        // Non-ASCII is sent unchanged in the form.
        params.put("kw", "中文");
        FormBody body = OkHttpHelper.getinstance().buildRequestBody(params, context);

        TreeMap<String, String> fields = new TreeMap<>();
        for (int i = 0; i < body.size(); i++) {
            fields.put(body.name(i), body.value(i));
        }
        assertEquals("2", fields.get("platform"));
        assertEquals("YOUR_APP_ID", fields.get("app_id"));
        assertEquals("中文", fields.get("kw"));
        assertEquals(VRApplication.getApp().getDeviceUuid(), fields.get("cid"));

        // tk is removed first so it is not part of its own signature. The rest are concatenated by
        // sorted key with no separator. For example, kw sorts before op, so that part reads
        // "中文do".
        String tk = fields.remove("tk");
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            values.append(e.getValue().trim());
        }
        assertEquals(Md5Utils.md5(values.toString()), tk);
    }

    @Test
    public void postSendsSignedFormAndDeliversBody() throws Exception {
        // The server answers every request with this code and body. try-with-resources closes it
        // even when an assert fails.
        try (LocalHttpServer server = new LocalHttpServer(200, "{\"ret\":0}")) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("clip_id", "7");
            Recorder cb = new Recorder();
            OkHttpHelper.getinstance().post(context, server.url("/api/clip/op"), params, cb);
            cb.await();
            assertTrue(cb.before);
            assertEquals("{\"ret\":0}", cb.result);
            assertTrue(server.requestHead.startsWith("POST /api/clip/op "));
            assertTrue(server.requestBody.contains("clip_id=7"));
            assertTrue(server.requestBody.contains("platform=2"));
            // tk must be a whole field of 32 lowercase hex characters, the length of an MD5.
            assertTrue(server.requestBody.matches(".*(^|&)tk=[0-9a-f]{32}(&|$).*"));
        }
    }

    @Test
    public void non2xxReplyGoesToOnError() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer(500, "down")) {
            Recorder cb = new Recorder();
            OkHttpHelper.getinstance().post(context, server.url("/api/play/third"), new TreeMap<String, String>(), cb);
            cb.await();
            // A 500 reply reaches onError with its status code, not onFailure.
            assertEquals(500, cb.errorCode);
        }
    }

    /**
     * The fields are volatile because a callback may write them on another thread while await
     * polls.
     */
    static class Recorder extends HttpCallback {
        volatile boolean before, done;
        volatile Object result;
        volatile int errorCode;

        @Override
        public void onRequestBefore() {
            before = true;
        }

        @Override
        public void onFailure(Request request, Exception e) {
            done = true;
        }

        @Override
        public void onSuccess(Response response, Object result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            errorCode = code;
            done = true;
        }

        void await() throws InterruptedException {
            // The wait is at most 500 × 10 ms, about 5 s. Each round idles the main looper so
            // callbacks posted there get to run. onRequestBefore does not count as done.
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("no callback", done);
        }
    }
}
