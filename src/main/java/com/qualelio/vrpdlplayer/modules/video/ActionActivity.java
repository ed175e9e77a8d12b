/*
 * Shows a web page in a WebView, taking its title, URL and URL type from the launching intent's
 * extras. A toolbar back button and the back key close the screen; the back key first steps back
 * through the page history. Link clicks go to UrlLoadingHelper together with the URL type and the
 * starting URL. A download started by the page is passed to UpdateService as a URL and a title. A
 * receiver for DownloadManager completion broadcasts opens the finished file with a view intent;
 * it is registered in onCreate and unregistered in onDestroy.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.service.UpdateService;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.widget.Toobar;

public class ActionActivity extends Activity {

    private WebView webView;
    private String pageTitle;
    private String pageUrl;
    private ProgressBar progressBar;
    /**
     * Read from the "url_type" extra and only forwarded to UrlLoadingHelper, which decides what
     * each type means.
     */
    public static final int URL_TYPE_WEB = 0;
    public static final int URL_TYPE_DIRECT = 1;
    private int urlType = URL_TYPE_WEB;
    private DownloadCompleteReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.compat(ActionActivity.this, Color.BLACK);
        setContentView(R.layout.activity_news);
        // Registered here for the whole life of the activity; onDestroy unregisters this same
        // instance.
        receiver = new DownloadCompleteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, filter);
        // Order matters: initToolbar reads the extras and looks up webView, and the next two calls
        // use webView and pageUrl, so they must come after it.
        initToolbar();
        setupWebClients();
        setupWebView();
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    String mimeType = manager.getMimeTypeForDownloadedFile(downloadId);
                    // A null or empty MIME type falls back to a wildcard type so the view intent
                    // still carries a type.
                    if (TextUtils.isEmpty(mimeType)) {
                        mimeType = "*/*";
                    }
                    Uri uri = manager.getUriForDownloadedFile(downloadId);
                    // getUriForDownloadedFile gives null for a download that did not succeed, and
                    // in that case nothing is opened.
                    if (uri != null) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(uri,mimeType);
                        context.startActivity(install);
                    }
                }
            }
        }
    }

    protected void initToolbar() {
        pageTitle = getIntent().getStringExtra("title");
        pageUrl = getIntent().getStringExtra("url");
        // With no "url_type" extra, the web type is used.
        urlType = getIntent().getIntExtra("url_type", URL_TYPE_WEB);
        Toobar toolbar=(Toobar) findViewById(R.id.toobar);
        toolbar.setTitle(pageTitle);
        toolbar.setLeftImage(R.mipmap.back_image);
        toolbar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
    }

    protected void setupWebClients() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Returning true stops the WebView from loading the URL itself, so every link click
               // is handled by the helper.
               UrlLoadingHelper.shouldOverrideUrlLoading(urlType, pageUrl, view, url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100, so the bar is hidden once a load passes 80 rather
                // than at completion; nothing here shows it again for later loads.
                if (newProgress > 80) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Of the download details, only the URL and the page title are passed on, and the
                // service handles the download.
                Intent intent = new Intent(ActionActivity.this, UpdateService.class);
                intent.putExtra("url", url);
                intent.putExtra("title", pageTitle);
                startService(intent);
            }
        });
    }

    private void downloadFile(String url, String userAgent, String contentDisposition) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedOverMetered(false);
        request.setVisibleInDownloadsUi(false);
        request.setAllowedOverRoaming(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        String filename = URLUtil.guessFileName(url, userAgent, contentDisposition);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    protected void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back walks the WebView history first and closes the activity only when there is no
        // history. Returning true consumes the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
