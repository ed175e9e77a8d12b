package com.qualelio.vrpdlplayer.modules.pshome;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links of the page open inside the same web view.
 */
public class ProjectInfoWebViewClient extends WebViewClient {

    private final ProjectInfoActivity activity;

    public ProjectInfoWebViewClient(ProjectInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the url here and returning true keeps every link in this web view rather than
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }
}
