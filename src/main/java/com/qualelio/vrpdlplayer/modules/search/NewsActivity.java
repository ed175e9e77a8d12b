/*
 * Shows one web page inside a WebView, with a toolbar back button and a progress indicator.
 * onCreate runs initViews, initWebView, loadWebPage and initData in that order. The order matters
 * because the later steps use the webView and url fields that initViews fills from the layout and
 * the launching intent. Links stay inside the same WebView, and the hardware back key walks back
 * through the page history before it closes the screen.
 */
package com.qualelio.vrpdlplayer.modules.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.widget.Toobar;

public class NewsActivity extends Activity {
    private ProgressBar progressBar;
    private WebView webView;
    private String url;
    private String title;
    private String icon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initViews();
        initWebView();
        loadWebPage();
        initData();
    }

    protected void initViews() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar);
        toobar.setTitle("资讯");
        toobar.setLeftImage(R.mipmap.back_image);
        toobar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View view) {
                finish();
            }
        });
        toobar.setRighTextVImage(this,R.mipmap.share_spot);
        toobar.setOnRightBarBtnClickListener(new Toobar.OnRightBarBtnClickListener(){
            @Override
            public void rightBarBtnClickListener(View view) {

            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Each value comes from the launching intent, and getStringExtra gives null when the
        // sender used a different key.
        title = getIntent().getStringExtra("tilte");
        icon = getIntent().getStringExtra("icon");
        url = getIntent().getStringExtra("url");

        webView = (WebView) findViewById(R.id.webView);
    }

    protected void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing the URL to another app.
                webView.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once progress passes 60 of 100 (for example at 61), rather
                // than waiting for the load to finish.
                if (newProgress > 60) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    protected void loadWebPage() {
        // The url extra gets "&view=app" appended as is, so the page is requested with that extra
        // query text.
        webView.loadUrl(url + "&view=app");
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
    }

    protected void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page in the WebView while there is one, and closes the
        // activity only on the first page. Returning true consumes the key so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键退回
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
