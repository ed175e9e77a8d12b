package cn.brivarix.live.util.network;

import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

// A plain Application: VRApplication's start-up (live SDKs, Rx) is not what these tests are about.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpParamsTest {
    /**
     * Gives MainApplication its context and handler and the channel meta-data the request envelope
     * reads; without it toJson has no application to read from.
     */
    @Before public void setUp() throws Exception { LiveTestEnv.install(); }

    /**
     * uid and token come from the saved user and sit at the top level. Added params go under
     * "data", and a null value is left out rather than sent as null.
     */
    @Test public void bodyIsEnvelopeWithUserAndParamsUnderData() {
        User user = new User(); user.uid = 42; user.token = "tk"; LocalUser.saveUser(user);
        HttpParams params = new HttpParams();
        params.add("rid", 7);
        params.add("title", null);
        JSONObject body = JSON.parseObject(params.toJson());
        assertEquals(42L, body.getLongValue("uid"));
        assertEquals("tk", body.getString("token"));
        assertEquals(7, body.getJSONObject("data").getIntValue("rid"));
        assertFalse(body.getJSONObject("data").containsKey("title"));
    }
}
