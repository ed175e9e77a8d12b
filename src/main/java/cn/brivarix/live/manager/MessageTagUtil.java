package cn.brivarix.live.manager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Unread mark of the live helper / system messages. Each new message is tagged by its id; opening
 * the messages clears the mark. The unread count is the number of distinct ids tagged since.
 */
public class MessageTagUtil {

    private static final Set<String> unreadIds = new LinkedHashSet<>();

    /**
     * hasNew true tags message id as unread (a null id is not counted); false clears all marks.
     */
    public static synchronized void setMessageTag(boolean hasNew, String id) {
        if (hasNew) {
            if (id != null) {
                unreadIds.add(id);
            }
        } else {
            unreadIds.clear();
        }
    }

    public static synchronized boolean hasMessageTag() {
        return !unreadIds.isEmpty();
    }

    public static synchronized int getUnreadCount() {
        return unreadIds.size();
    }
}
