package cn.brivarix.live.util;

import cn.brivarix.live.api.OnShareListener;

/**
 * Link between the live module and the host app's sharing: the host registers its share hook
 * here and reports each share's outcome back; the room being watched is kept so that shares
 * made from it can be credited to it.
 */
public class LiveShare {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    /**
     * Static fields: one listener and one room id for the whole process, replaced by every set
     * call.
     */
    private static OnShareListener onShareListener;
    private static long currentRoomId;

    public static void setOnShareListener(OnShareListener listener) {
        onShareListener = listener;
    }

    public static OnShareListener getOnShareListener() {
        return onShareListener;
    }

    /** The room being watched, 0 when none. */
    public static void setCuurentRoomId(long roomId) {
        currentRoomId = roomId;
    }

    public static long getCuurentRoomId() {
        return currentRoomId;
    }

    /**
     * Outcome of a share from the host: 0 success, 1 cancelled, 2 failed, with the platform's
     * error code and payload; it is logged.
     */
    public static void onShareResult(int result, int errCode, Object obj) {
        String value;
        switch (result) {
            case RESULT_SUCCESS:
                value = "success";
                break;
            case RESULT_CANCEL:
                value = "cancel";
                break;
            // Any result other than 0 or 1 counts as a failure, with errCode appended (e.g.
            // "fail3").
            default:
                value = "fail" + errCode;
                break;
        }
        // Logged through Logger.i, so nothing is written unless Logger.DEBUG is on.
        Logger.i("LiveShare", "share result " + value + " room " + currentRoomId + " " + obj);
    }
}
