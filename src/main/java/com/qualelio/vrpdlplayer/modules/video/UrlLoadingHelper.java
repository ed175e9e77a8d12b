package com.qualelio.vrpdlplayer.modules.video;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a link tapped in ActionActivity's page goes: web links stay in the page's WebView (a
 * directly opened page, such as the shop, passes itself on as the referrer); any other scheme is
 * handed to the app that handles it.
 */
final class UrlLoadingHelper {

    private UrlLoadingHelper() {
    }

    static void shouldOverrideUrlLoading(int urlType, String pageUrl, WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // The Referer header is sent only for directly opened pages that know their own
            // address; in every other case the link loads plainly.
            if (urlType == ActionActivity.URL_TYPE_DIRECT && pageUrl != null) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Referer", pageUrl);
                view.loadUrl(url, headers);
            } else {
                view.loadUrl(url);
            }
            return;
        }
        try {
            // The activity is started from the WebView's context.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app on this device handles the link: the page stays where it is.
        }
    }
}
