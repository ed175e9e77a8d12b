package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Loading progress of the lottery page in the screen's progress bar, hidden when complete. */
public class LuckWebChromeClient extends WebChromeClient {
    private final LuckActivity activity;

    public LuckWebChromeClient(LuckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // The bar hides at 100; any lower value shows it again, so the next page load brings it
        // back.
        activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
