package com.qualelio.vrpdlplayer.modules.video.down.manager;

import android.content.Context;
import android.content.Intent;

import com.qualelio.vrpdlplayer.modules.video.down.db.DownloadStateManager;
import com.qualelio.vrpdlplayer.modules.video.down.model.FileState;
import com.qualelio.vrpdlplayer.modules.video.down.service.DownloadService;

/**
 * The old download list's view of one address, over the stored download states (one row per
 * address, written by {@link DownloadService}).
 */
public class DownloadManager {
    private final Context context;
    private final DownloadStateManager stateManager;

    public DownloadManager(Context context) {
        this.context = context;
        this.stateManager = new DownloadStateManager(context);
    }

    /**
     * Whether a download of url is to be started: true while no download of that address is
     * stored yet, false once one is (finished or not).
     */
    public boolean isDownloaded(String url) {
        // The sense is inverted: find returns null when no row matches, which makes this true.
        return find(url) == null;
    }

    /**
     * Takes a stored download of url up again: an unfinished one is handed to the download
     * service anew (it continues from the start); a finished or unknown one is left as it is.
     */
    public void addTask(String url) {
        FileState state = find(url);
        // A finished row is not fetched again, and an unknown address has no stored name to save
        // under.
        if (state == null || state.getState() == FileState.STATE_DONE) {
            return;
        }
        Intent it = new Intent(context, DownloadService.class);
        it.putExtra("downloadUrl", url);
        it.putExtra("name", state.getName());
        it.putExtra("vr_format", state.getVr_format());
        it.putExtra("flag", "startDownload");
        context.startService(it);
    }

    private FileState find(String url) {
        // Reads the whole table on every lookup. Addresses are compared exactly, with no trimming.
        for (FileState state : stateManager.getFileStates()) {
            if (state.getUrl().equals(url)) {
                return state;
            }
        }
        return null;
    }
}
