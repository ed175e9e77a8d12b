package cn.brivarix.live.util;

import cn.brivarix.live.constants.SpContant;
import cn.brivarix.live.main.MainApplication;

import com.hwangjr.rxbus.RxBus;

import java.util.Date;

/**
 * Follow prompt of a live room: after the viewer has watched an unfollowed anchor for a while,
 * EVENT_POP_FOLLOW_DIALOG is posted with the room id. Closing the prompt without following
 * silences it until the next day.
 */
public class LiveFollowPopUtils {

    /** Watching time before the prompt. */
    public static final long POP_DELAY_MILLIS = 3 * 60 * 1000L;

    private final long roomId;
    private Runnable popTask;

    public LiveFollowPopUtils(long roomId) {
        this.roomId = roomId;
    }

    /** Starts (or restarts) the countdown, unless the prompt was dismissed today. */
    public void startTimer() {
        // Cancelling first means a repeated start never leaves two pending tasks, since popTask
        // holds only the latest Runnable.
        cancelTimerTask();
        if (isSilencedToday()) {
            return;
        }
        popTask = new Runnable() {
            @Override
            public void run() {
                // Cleared before posting, so a later cancelTimerTask finds nothing left to remove.
                popTask = null;
                RxBus.get().post("EVENT_POP_FOLLOW_DIALOG", Long.valueOf(roomId));
            }
        };
        MainApplication.runUiThread(popTask, POP_DELAY_MILLIS);
    }

    /** Stops a pending countdown, e.g. once the anchor is followed. */
    public void cancelTimerTask() {
        if (popTask != null && MainApplication.getHandler() != null) {
            MainApplication.getHandler().removeCallbacks(popTask);
        }
        popTask = null;
    }

    /** The prompt was closed without following: the next prompt may come tomorrow. */
    public void cancelFollow() {
        cancelTimerTask();
        // Only the day of now + 24 h is stored ("yyyy-MM-dd"). Closing the prompt late in the
        // evening still lets it return early the next day.
        Date tomorrow = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
        SPConfigUtil.save(SpContant.SP_CANCEL_FOLLOW_POP_NEXT_DATE, TimeUtils.getTimeString(tomorrow));
    }

    /** The anchor was followed from the prompt: the silence is lifted. */
    public void resetFollow() {
        cancelTimerTask();
        SPConfigUtil.clear(SpContant.SP_CANCEL_FOLLOW_POP_NEXT_DATE);
    }

    /**
     * Silenced while today's local day number is below the stored day's. When that day arrives, or
     * the value is missing or unreadable, the countdown runs.
     */
    private boolean isSilencedToday() {
        Date next = TimeUtils.getDateYMD(SPConfigUtil.load(SpContant.SP_CANCEL_FOLLOW_POP_NEXT_DATE));
        return next != null
                && TimeUtils.getCurrentDay(System.currentTimeMillis()) < TimeUtils.getCurrentDay(next.getTime());
    }
}
