package cn.brivarix.live.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Drops IM messages delivered twice: remembers the ids of the most recent messages.
 */
public class MessageFilterUtils {

    private static final int MAX_IDS = 200;

    private static MessageFilterUtils instance;

    /**
     * Access order plus removeEldestEntry: once more than 200 ids are held, the least recently
     * seen one is dropped, and a message with that id passes again.
     */
    private final LinkedHashMap<String, Boolean> seenIds = new LinkedHashMap<String, Boolean>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > MAX_IDS;
        }
    };

    public static synchronized MessageFilterUtils getInstance() {
        if (instance == null) {
            instance = new MessageFilterUtils();
        }
        return instance;
    }

    /**
     * True when this message id was already seen; otherwise it is remembered and false returned.
     * A null or empty id is never filtered.
     */
    public synchronized boolean isMsgExists(String msgId) {
        if (msgId == null || msgId.length() == 0) {
            return false;
        }
        if (seenIds.containsKey(msgId)) {
            // containsKey does not count as an access but get does. This get moves the id to the
            // newest end, so an id that keeps repeating stays remembered.
            seenIds.get(msgId);
            return true;
        }
        seenIds.put(msgId, Boolean.TRUE);
        return false;
    }
}
