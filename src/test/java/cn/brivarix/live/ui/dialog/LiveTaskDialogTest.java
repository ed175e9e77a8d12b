package cn.brivarix.live.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.brivarix.live.bean.FreeGiftRespItem;
import cn.brivarix.live.bean.FreeGiftTaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveTaskDialogTest {

    /** 4 stages, 2 left, time still running: two claimed, the third running, the last not reached. */
    @Test
    public void watchStagesFollowRemainingCount() {
        FreeGiftRespItem status = new FreeGiftRespItem();
        // durations and rewards are parallel lists with one entry per stage.
        status.durations = Arrays.asList(60L, 300L, 600L, 1200L);
        status.rewards = Arrays.asList(1, 2, 3, 4);
        // Four stages with 2 remaining means stages 0 and 1 are already claimed.
        status.dia_remain_cnt = 2;
        status.dia_remain_dur = 120;

        FreeGiftTaskItem row = LiveTaskDialog.buildWatchRow(status);

        assertEquals(LiveTaskDialog.WATCH_ROW_TYPE, row.quest_type);
        // Status 3 is claimed, 1 is running and 9999 is not reached.
        assertEquals(3, row.watchLives.get(0).status);
        assertEquals(3, row.watchLives.get(1).status);
        assertEquals(1, row.watchLives.get(2).status);
        assertEquals(120, row.watchLives.get(2).remain_dur);
        assertEquals(9999, row.watchLives.get(3).status);
        // Each stage's award is taken from rewards at the same index, so stage 3 gets 4.
        assertEquals(4, row.watchLives.get(3).award);

        // Once the remaining time reaches 0 the running stage turns to status 2.
        status.dia_remain_dur = 0;
        assertEquals(2, LiveTaskDialog.buildWatchRow(status).watchLives.get(2).status);
    }

    @Test
    public void noStagesNoWatchRow() {
        // A reply without stages gives no row at all, not an empty one.
        assertNull(LiveTaskDialog.buildWatchRow(new FreeGiftRespItem()));
    }
}
