package cn.brivarix.live.util.auth;

import cn.brivarix.live.util.JsonUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The Alipay auth result LiveAuth.onAuthResult posts as JSON under EVENT_AUTH_RESULT. */
@RunWith(RobolectricTestRunner.class)
public class AuthResultTest {

    @Test
    public void resultPairsAreSplitAndUnquoted() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        raw.put("memo", "");
        // result holds &-joined key="value" pairs. The values must come out without their quotes,
        // under camelCase keys.
        raw.put("result", "success=\"true\"&auth_code=\"c1\"&result_code=\"200\"&alipay_open_id=\"o9\"&user_id=\"u\"");

        // Serialised with JsonUtils and read back with fastjson, as a receiver of the posted JSON
        // would see it.
        JSONObject posted = JSON.parseObject(JsonUtils.toJSONString(new AuthResult(raw, true)));

        assertEquals("9000", posted.getString("resultStatus"));
        assertEquals("c1", posted.getString("authCode"));
        assertEquals("200", posted.getString("resultCode"));
        assertEquals("o9", posted.getString("alipayOpenId"));
    }
}
