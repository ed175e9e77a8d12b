package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Lottery page: links open in place; the progress bar hides when the page is in. */
public class LuckWebViewClient extends WebViewClient {
    private final LuckActivity activity;

    public LuckWebViewClient(LuckActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the link here and returning true keeps navigation inside this WebView instead of
        // another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hides the bar even if progress never reported 100.
        activity.progressBar.setVisibility(View.GONE);
    }
}
