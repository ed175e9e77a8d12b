package com.qualelio.vrpdlplayer.modules.main;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Rules page loading: links open inside the page, and the progress bar shows while a page loads. */
class RuleLoadingWebClient extends WebViewClient {
    final RuleActivity owner;

    RuleLoadingWebClient(RuleActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the link in this same view and returning true keeps navigation inside the page
        // instead of handing the link to a browser.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        owner.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.progressBar.setVisibility(View.GONE);
    }
}
