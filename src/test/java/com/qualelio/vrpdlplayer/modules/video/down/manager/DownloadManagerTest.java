package com.qualelio.vrpdlplayer.modules.video.down.manager;

import android.app.Application;
import android.content.Intent;

import com.qualelio.vrpdlplayer.modules.video.down.db.DownloadStateManager;
import com.qualelio.vrpdlplayer.modules.video.down.model.FileState;
import com.qualelio.vrpdlplayer.modules.video.down.service.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The detail screen's download button: a new address starts, a stored unfinished one resumes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Robolectric keeps services started while the application was created; without clearing them,
     * getNextStartedService could return one of those instead of the start that addTask makes.
     */
    @Before
    public void forgetServicesStartedByTheAppsStart() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    @Test
    public void storedDownloadIsNotStartedAgainButAnUnfinishedOneResumes() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = new DownloadManager(app);
        // With nothing stored for the address, isDownloaded returns true. Once a paused state is
        // stored it turns false, so it cannot be read as "the file is complete".
        assertTrue(manager.isDownloaded("http://cdn.example/a.mp4"));

        new DownloadStateManager(app).updateFileState(Collections.singletonList(
                new FileState("a.mp4", "http://cdn.example/a.mp4", 10, 100, FileState.STATE_PAUSED, 2)));
        assertFalse(manager.isDownloaded("http://cdn.example/a.mp4"));

        // The stored unfinished state decides the start: the intent carries its name and its last
        // constructor argument (2) as vr_format.
        manager.addTask("http://cdn.example/a.mp4");
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals("a.mp4", started.getStringExtra("name"));
        assertEquals(2, started.getIntExtra("vr_format", 0));
    }

    @Test
    public void finishedDownloadIsLeftAlone() {
        Application app = RuntimeEnvironment.getApplication();
        new DownloadStateManager(app).updateFileState(Collections.singletonList(
                new FileState("b.mp4", "http://cdn.example/b.mp4", 100, 100, FileState.STATE_DONE, 0)));
        new DownloadManager(app).addTask("http://cdn.example/b.mp4");
        // A stored STATE_DONE entry makes addTask start no service at all.
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }
}
