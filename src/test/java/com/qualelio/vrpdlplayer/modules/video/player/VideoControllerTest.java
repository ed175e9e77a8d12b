package com.qualelio.vrpdlplayer.modules.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The player screens rely on: a prepared file plays, and resume() only undoes the controller's own pause. */
@RunWith(RobolectricTestRunner.class)
public class VideoControllerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The file is created empty by TemporaryFolder. The counter is an int[] so the anonymous
     * listener can change it.
     */
    private VideoController openPrepared(final int[] preparedCalls) throws Exception {
        File video = tmp.newFile("clip.mp4");
        VideoController controller = new VideoController();
        controller.init();
        controller.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                preparedCalls[0]++;
            }
        });
        controller.openRemoteFile("file://" + video.getAbsolutePath());
        controller.prepare();
        // A second prepare must not fire onPrepared again; the test expects exactly one call.
        controller.prepare();
        // The prepared callback runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void preparedFilePlaysAndResumeUndoesOnlyItsOwnPause() throws Exception {
        int[] prepared = new int[1];
        VideoController controller = openPrepared(prepared);
        assertEquals(1, prepared[0]);
        assertTrue(controller.getPlayer().isPlaying());

        // The controller's own pause followed by resume restarts playback.
        controller.pause();
        assertFalse(controller.getPlayer().isPlaying());
        controller.resume();
        assertTrue(controller.getPlayer().isPlaying());

        // The screen pauses the player itself (first prepare behind an ad): resume leaves it paused.
        controller.getPlayer().pause();
        controller.pause();
        controller.resume();
        assertFalse(controller.getPlayer().isPlaying());

        controller.destroy();
        // destroy drops the player, so getPlayer is null afterwards.
        assertNull(controller.getPlayer());
    }
}
