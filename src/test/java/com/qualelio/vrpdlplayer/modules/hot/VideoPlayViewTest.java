package com.qualelio.vrpdlplayer.modules.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The clip list decides by VideoStatus what to do with the inline player: 1 (preparing) is
 * stopped, 4 (paused, also after a direct pause of mediaPlayer) is re-attached to its row.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayViewTest {

    @Test
    public void statusFollowsPlayback() {
        VideoPlayView view = new VideoPlayView(RuntimeEnvironment.getApplication());
        view.start("http://media.example/clip.mp4");
        assertEquals(VideoPlayView.STATE_PREPARING, view.VideoStatus());

        // Until the main looper runs, the prepared callback has not fired, so the status stays
        // preparing and isPlay is false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlay());
        assertEquals(VideoPlayView.STATE_PLAYING, view.VideoStatus());

        // This pauses mediaPlayer directly, not through the view. VideoStatus must still report
        // paused, so it has to follow the player and not only calls made on the view.
        view.mediaPlayer.pause();
        assertFalse(view.isPlay());
        assertEquals(VideoPlayView.STATE_PAUSED, view.VideoStatus());

        view.stop();
        view.release();
        assertEquals(VideoPlayView.STATE_IDLE, view.VideoStatus());
    }

    @Test
    public void unplayableAddressEndsInError() {
        VideoPlayView view = new VideoPlayView(RuntimeEnvironment.getApplication());
        // This path does not exist, so preparation fails once the looper runs.
        view.start("/no/such/file.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoPlayView.STATE_ERROR, view.VideoStatus());
        assertFalse(view.isPlay());
    }
}
