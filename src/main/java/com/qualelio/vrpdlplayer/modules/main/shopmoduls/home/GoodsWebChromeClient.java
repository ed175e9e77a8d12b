package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Loading progress of the goods detail page in the screen's progress bar, hidden when complete. */
public class GoodsWebChromeClient extends WebChromeClient {
    private final GoodsInfoActivity activity;

    public GoodsWebChromeClient(GoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // Any value below 100 shows the bar again, so a link opened in place brings it back.
        activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
