package cn.brivarix.live.util.network;

import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.util.SPConfigUtil;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

// A plain Application: VRApplication's start-up (live SDKs, Rx) is not what these tests are about.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpHandlerTest {
    /**
     * Public static with public fields so the JSON parser can build it.
     */
    public static class Room { public long rid; public String title; }
    static class Recorder extends HttpHandler<Room> {
        ServerTip successTip; Room data; ServerTip failure; boolean finished;
        @Override public void onSuccess(ServerTip tip, Room data) { successTip = tip; this.data = data; }
        @Override public void onFailure(ServerTip tip) { failure = tip; }
        @Override public void onFinish() { finished = true; }
    }
    @Before public void setUp() throws Exception { LiveTestEnv.install(); }
    private static Recorder reply(int code, String body) throws Exception {
        Recorder h = new Recorder();
        // A built response is fed straight to onResponse, so no network is used.
        h.onResponse(new Response.Builder()
                .request(new Request.Builder().url("http://api.live.example/cgi-bin/join_room").build())
                .protocol(Protocol.HTTP_1_1).code(code)
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build());
        // Callbacks run on the main looper and only after this drain. onFinish must be called for
        // every outcome.
        ShadowLooper.idleMainLooper();
        assertTrue(h.finished);
        return h;
    }
    @Test public void errnoZeroParsesDataObject() throws Exception {
        Recorder h = reply(200, "{\"errno\":0,\"desc\":\"ok\",\"data\":{\"rid\":7,\"title\":\"t\"}}");
        assertEquals(7, h.data.rid); assertNull(h.failure);
    }
    @Test public void errnoZeroWithoutDataParsesWholeBody() throws Exception {
        // Without a data field the whole body is parsed as the data type.
        assertEquals(8, reply(200, "{\"errno\":0,\"rid\":8}").data.rid);
    }
    @Test public void errno101LogsOutInsteadOfFailing() throws Exception {
        // A user is saved first so that the logout can be observed.
        User user = new User(); user.uid = 42; user.token = "tk"; LocalUser.saveUser(user);
        Recorder h = reply(200, "{\"errno\":101,\"desc\":\"relogin\"}");
        // errno 101 logs the user out, which clears the local uid to 0, and does not call
        // onFailure.
        assertNull(h.failure); assertEquals(0, LocalUser.getLocalUid());
    }
    @Test public void non200IsHttpError() throws Exception {
        // A non-200 status is reported as errno -2 without parsing the body.
        assertEquals(-2, reply(502, "bad gateway").failure.errno());
    }
}
