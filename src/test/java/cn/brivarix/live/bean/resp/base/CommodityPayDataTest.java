package cn.brivarix.live.bean.resp.base;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The payload of EVENT_BUY_COMMODITY_SUCCESS that unlocks a bought effect. */
@RunWith(RobolectricTestRunner.class)
public class CommodityPayDataTest {

    @Test
    public void parsesTypeAndGidOrNull() {
        CommodityPayData data = CommodityPayData.parse("{\"type\":3,\"gid\":12}");
        assertEquals(3, data.getType());
        assertEquals(12, data.getGid());
        // A JSON value that is not an object gives null instead of a payload.
        assertNull(CommodityPayData.parse("42"));
    }
}
