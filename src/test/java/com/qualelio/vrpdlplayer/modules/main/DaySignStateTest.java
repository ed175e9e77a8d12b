package com.qualelio.vrpdlplayer.modules.main;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Daily sign-in: each day of home/task/sign_info shows whether it is signed. */
@RunWith(RobolectricTestRunner.class)
public class DaySignStateTest {

    @Test
    public void daysShowTheirSignedState() {
        DaySignActivity activity = Robolectric.buildActivity(DaySignActivity.class).setup().get();
        new SignInfoCallback(activity).onSuccess("{\"code\":200,\"msg\":\"\",\"data\":"
                + "\"[{\\\"keep_day\\\":\\\"1\\\",\\\"status\\\":1},{\\\"keep_day\\\":\\\"2\\\",\\\"status\\\":0}]\"}");

        ListAdapter rows = activity.listView.getAdapter();
        assertEquals(2, activity.signInfos.size());
        assertEquals("第1天  已签到", rows.getItem(0));
        assertEquals("第2天  未签到", rows.getItem(1));
    }

    @Test
    public void refusedReplyLeavesTheListAlone() {
        DaySignActivity activity = Robolectric.buildActivity(DaySignActivity.class).setup().get();
        new SignInfoCallback(activity).onSuccess("{\"code\":401,\"msg\":\"请先登录\",\"data\":[]}");
        assertNull(activity.signInfos);
    }
}
