package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the loading progress of the page in the screen's progress bar, hidden once loaded.
 */
public class ProjectInfoWebChromeClient extends WebChromeClient {

    private final ProjectInfoActivity activity;

    public ProjectInfoWebChromeClient(ProjectInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // With no progress bar the update is dropped.
        if (activity.progressBar == null) {
            return;
        }
        activity.progressBar.setProgress(newProgress);
        // At 100 the page is fully loaded and the bar hides. A later load that reports less shows
        // it again.
        activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
