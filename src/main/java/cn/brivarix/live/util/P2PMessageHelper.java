/*
 * Enforces a daily cap on private chat messages per user, keeping the last send date and a count
 * in SPConfigUtil under keys suffixed with the user's uid.
 */
package cn.brivarix.live.util;

import android.text.TextUtils;

import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.SessionInfo;
import cn.brivarix.live.bean.User;

import java.util.Date;

public class P2PMessageHelper {
    /**
     * Returns true and records the send when it is allowed. A limit of 0 or less, or no local
     * user, allows the send without touching storage. Example with limit 3: calls on one day store
     * counts 1, 2 and 3, and the fourth returns false leaving 3. The first call on a later day
     * resets both the date and the count to 1.
     */
    public static boolean sendMessage(int limit) {
        boolean ret = true;
        if (limit > 0) {
            User user = LocalUser.getLocalUser();
            if (user != null) {
                String userId = user.uid + "";
                String lastSendMessageDate = SPConfigUtil.load("SP_P2PCHAT_DATE" + userId);
                if (TextUtils.isEmpty(lastSendMessageDate)) {
                    SPConfigUtil.save("SP_P2PCHAT_DATE" + userId, TimeUtils.getTimeString(new Date()));
                    SPConfigUtil.save("SP_P2PCHAT_MESSAGE_COUNT" + userId, 1);
                } else {
                    Date lastDate = TimeUtils.getDateYMD(lastSendMessageDate);
                    if (TimeUtils.isSameDay(lastDate, new Date())) {
                        int count = SPConfigUtil.loadIntValue("SP_P2PCHAT_MESSAGE_COUNT" + userId);
                        if (count >= limit) {
                            ret = false;
                        } else {
                            // loadIntValue gives -1 for a missing count, which restarts the count
                            // at 1.
                            if (count < 0) {
                                count = 1;
                            } else if (count < limit) {
                                count++;
                            }
                            SPConfigUtil.save("SP_P2PCHAT_MESSAGE_COUNT" + userId, count);
                        }
                    } else {
                        SPConfigUtil.save("SP_P2PCHAT_DATE" + userId, TimeUtils.getTimeString(new Date()));
                        SPConfigUtil.save("SP_P2PCHAT_MESSAGE_COUNT" + userId, 1);
                    }
                }
            }
        }
        return ret;
    }

    public static boolean isMsgCanSend(SessionInfo sessionInfo) {
        // Auth level 1 bypasses the session limit. A non-null local user is required.
        return LocalUser.getLocalUser().auth == 1 || sessionInfo.limit <= 0;
    }
}
