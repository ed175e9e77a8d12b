package com.qualelio.vrpdlplayer.modules.pshome;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links of the page open inside the same web view.
 */
public class ActionWebViewClient extends WebViewClient {

    private final ActionActivity activity;

    public ActionWebViewClient(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link loads in this same web view. Returning true keeps the system from handing it
        // elsewhere.
        view.loadUrl(url);
        return true;
    }
}
