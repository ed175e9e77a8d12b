package cn.brivarix.live.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** IM messages delivered twice are dispatched once (MainMessage.dispatchEvent). */
public class MessageFilterUtilsTest {

    @Test
    public void secondDeliveryOfSameIdIsFiltered() {
        // The filter is a shared singleton, so ids are used that no other test sends.
        MessageFilterUtils filter = MessageFilterUtils.getInstance();
        assertFalse(filter.isMsgExists("uuid-1"));
        assertTrue(filter.isMsgExists("uuid-1"));
        assertFalse(filter.isMsgExists("uuid-2"));
        // A null id never counts as seen, so messages without an id are never filtered.
        assertFalse(filter.isMsgExists(null));
        assertFalse(filter.isMsgExists(null));
    }
}
