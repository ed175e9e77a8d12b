package com.qualelio.vrpdlplayer.modules.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Download records go to SQLite through LitePal: saved, found by video id, updated in place, deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadVideoInfoStoreTest {

    private static DownloadVideoInfo record(String videoId, int size) {
        DownloadVideoInfo info = new DownloadVideoInfo();
        info.setVideoId(videoId);
        info.setName(videoId + ".mp4");
        info.setVideoUrl("http://files.example/" + videoId + ".mp4");
        info.setIsMP4(1);
        info.setSize(size);
        info.save();
        return info;
    }

    @Test
    public void savesFindsUpdatesAndDeletesByVideoId() {
        DownloadVideoInfo first = record("a1", 150);
        record("x' OR '1'='1", 20);

        List<DownloadVideoInfo> found = DataSupport.where("video_id=?", "a1").find(DownloadVideoInfo.class);
        assertEquals(1, found.size());
        assertEquals("a1.mp4", found.get(0).getName());
        assertEquals(150, found.get(0).getSize());
        assertEquals(1, found.get(0).getIsMP4());

        first.setSize(300);
        first.save();
        assertEquals(2, DataSupport.findAll(DownloadVideoInfo.class).size());
        assertEquals(300, DataSupport.where("video_id=?", "a1").find(DownloadVideoInfo.class).get(0).getSize());

        // The id is a bound value, so quotes in it cannot widen the delete.
        assertEquals(1, DataSupport.deleteAll(DownloadVideoInfo.class, "video_id=?", "x' OR '1'='1"));
        List<DownloadVideoInfo> left = DataSupport.findAll(DownloadVideoInfo.class);
        assertEquals(1, left.size());
        assertEquals("a1", left.get(0).getVideoId());
    }
}
