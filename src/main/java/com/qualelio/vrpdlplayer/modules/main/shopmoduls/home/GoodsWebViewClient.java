package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Goods detail page: links open in place; when the page is in, the specs are loaded. */
public class GoodsWebViewClient extends WebViewClient {
    private final GoodsInfoActivity activity;

    public GoodsWebViewClient(GoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps links inside this WebView rather than an
        // outside browser.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
        // Specs are requested only while goods is null, so pages that finish later don't request
        // them again.
        if (activity.goods == null) activity.requestSpecs();
    }
}
