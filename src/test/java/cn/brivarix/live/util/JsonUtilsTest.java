package cn.brivarix.live.util;

import cn.brivarix.live.bean.nim.CustomAttachParser;
import cn.brivarix.live.bean.nim.NimMsgGift;
import cn.brivarix.live.bean.resp.base.BaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The live reply envelope as HttpHandler reads it: errno, desc, and data kept as JSON text. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void envelopeKeepsDataObjectAsJsonText() {
        BaseResult result = JsonUtils.parseObject(
                "{\"errno\":104,\"desc\":\"余额不足\",\"data\":{\"rid\":7}}", BaseResult.class);
        assertEquals(104, result.errno());
        assertEquals("余额不足", result.desc());
        assertEquals(7, JsonUtils.parseObject(result.data, Room.class).rid);
    }

    @Test
    public void envelopeWithoutDataOrWithArrayData() {
        assertNull(JsonUtils.parseObject("{\"errno\":0,\"rid\":8}", BaseResult.class).data);
        assertTrue(JsonUtils.parseObject("{\"errno\":0,\"data\":[1,2]}", BaseResult.class).data.startsWith("["));
    }

    @Test
    public void emptyOrMalformedTextGivesNull() {
        assertNull(JsonUtils.parseObject("", BaseResult.class));
        assertNull(JsonUtils.parseObject("<html>502</html>", BaseResult.class));
    }

    /** A custom IM message, as the parser registered with the IM service reads it: its type's class, with its fields. */
    @Test
    public void customMessageKeepsItsFields() {
        NimMsgGift gift = (NimMsgGift) new CustomAttachParser().parse("{\"type\":0,\"subtype\":1,\"uid\":7,\"gname\":\"玫瑰\",\"num\":3}");
        assertEquals(7, gift.uid);
        assertEquals("玫瑰", gift.gname);
        assertEquals(3, gift.num);
    }

    public static class Room {
        public long rid;
    }
}
