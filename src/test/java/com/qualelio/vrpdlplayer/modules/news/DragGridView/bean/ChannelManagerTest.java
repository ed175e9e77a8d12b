package com.qualelio.vrpdlplayer.modules.news.DragGridView.bean;

import static org.junit.Assert.assertEquals;

import com.qualelio.vrpdlplayer.modules.channel.db.ChannelDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Edited channels are stored and read back: shown ones in the user's order, the rest apart. */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

    @Test
    public void savedChannelsComeBackInUserOrder() {
        ChannelManager manager = ChannelManager.getInstance(new ChannelDbHelper(RuntimeEnvironment.getApplication()));
        manager.deleteAllChannels();
        manager.saveUserChannels(Arrays.asList(
                new ChannelItem(3, "t3", "热点", 0, 1), new ChannelItem(1, "t1", "游戏", 0, 1)));
        manager.saveOtherChannels(Arrays.asList(new ChannelItem(2, "t2", "影视", 0, 1)));

        List<ChannelItem> mine = manager.getUserChannels();
        assertEquals(2, mine.size());
        assertEquals("热点", mine.get(0).getName());
        assertEquals("t1", mine.get(1).getTagId());
        List<ChannelItem> others = manager.getOtherChannels();
        assertEquals(1, others.size());
        assertEquals("影视", others.get(0).getName());

        manager.deleteAllChannels();
        assertEquals(0, manager.getUserChannels().size());
    }
}
