/*
 * A vertical container holding a thin progress bar above a WebView that it creates and configures
 * in code. A chrome client drives the bar. A page client shows the bar when a page starts, reports
 * start, finish and title to an optional PageListener, and routes link clicks by scheme. A
 * download listener passes download URLs to the app's APK download helper. The WebView is removed
 * and destroyed when the container leaves the window.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.brivarix.live.R;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.DeepLinkDispatcher;
import cn.brivarix.live.util.JSInterface;
import cn.brivarix.live.util.UpdateDetectionUtils;

public class WebContainerView extends LinearLayout {

    private WebView webView;
    private ProgressBar progressBar;
    private PageListener pageListener;
    private Handler mainHandler;

    public WebContainerView(Context context) {
        this(context, null);
    }

    public WebContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Bound to the main looper, so the delayed hiding of the progress bar runs on the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
        setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // The height is 3 pixels, not density-independent units.
        LayoutParams progressLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 3);
        progressBar.setLayoutParams(progressLayoutParams);
        addView(progressBar);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.brivarix_webview_progress));
        progressBar.setVisibility(GONE);

        webView = new WebView(getContext());
        LayoutParams webLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webLayoutParams);
        addView(webView);

        webView.setDownloadListener(new ApkDownloadListener());
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        WebSettings webSettings = webView.getSettings();
        // settings
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 gives 8,388,608 bytes of application cache, stored in the app's cache
        // directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(MainApplication.get().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Mixed content mode is only available from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Pages can call the methods JSInterface exposes to JavaScript through the global object
        // named brivarix.
        webView.addJavascriptInterface(new JSInterface(), "brivarix");

    }

    public WebView getWebView() {
        return webView;
    }

    public void SetOnPageInitListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public interface PageListener {
        void OnPageStart();
        void OnPageFinished();
        void onTitleUpdate(String title);
    }

    /**
     * The WebView is destroyed after detaching, so this container can't be attached again and
     * reused.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeView(webView);
        webView.destroy();
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // The bar hides half a second after the page reports 100 percent, and onPageStarted
            // makes it visible again for the next load.
            if (newProgress == 100) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(GONE);
                    }
                }, 500);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (pageListener != null) {
                pageListener.OnPageStart();
            }
            progressBar.setVisibility(VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The finish callback is reported before the title update, and both are sent only when
            // a listener is set.
            if (pageListener != null) {
                pageListener.OnPageFinished();
                pageListener.onTitleUpdate(view.getTitle());
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links load in this same view, and brivarix: links go to
            // DeepLinkDispatcher with any exception printed. Returning false for every other
            // scheme lets the WebView handle it itself.
            boolean handle = true;
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
            } else if (url.startsWith("brivarix:")) {
                try {
                    DeepLinkDispatcher.dispatchEvent(getContext(), Uri.parse(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                handle = false;
            }
            return handle;
        }
    }

    private class ApkDownloadListener implements DownloadListener{

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Every download goes to the APK helper with a fixed second argument, whatever its
            // MIME type or size.
            UpdateDetectionUtils.downAPK(url,"tuiguang");
        }
    }
}
