/*
 * Shows a web page in a JavaScript-enabled WebView, taking the URL from the launching Intent,
 * under a toolbar whose left button closes the screen and whose right button hands off to a share
 * listener. onCreate runs a fixed sequence: layout, then views and extras, then web clients, then
 * the page load, then an empty hook. The extras and views sit in package-visible fields, which the
 * helper classes built with this activity can reach.
 */
package com.qualelio.vrpdlplayer.modules.pshome;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.widget.Toobar;

public class ActionActivity extends Activity {
    String title;
    String icon;
    String shareLink;
    WebView webView;
    ProgressBar progressBar;
    String extraKey;
    private String url;

    protected void initViews() {
        // Keys are read exactly as spelled ("tilteBar", "tilte"), so the sender must use the same
        // keys; a missing extra yields null.
        String nameTitle = getIntent().getStringExtra("tilteBar");
        Toobar toobar = (Toobar) findViewById(R.id.toobar_happy_flag);
        toobar.setTitle(nameTitle);
        toobar.setLeftImage(R.drawable
                .svg_bottom_tab_bar_flag_back);
        toobar.setOnLeftBarBtnClickListener(new Toobar
                .OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });
        toobar.setRighTextVImage(this, R.drawable
                .svg_bottom_tab_bar_happy_share_up);
        toobar.setOnRightBarBtnClickListener(new ActionShareClickListener(this));
        progressBar = (ProgressBar) findViewById(R.id.progress);
        title = getIntent().getStringExtra("tilte");
        icon = getIntent().getStringExtra("icon");
        url = getIntent().getStringExtra("url");
        shareLink = getIntent().getStringExtra("share_link");
        extraKey = getIntent().getStringExtra(this.extraKey);
        webView = (WebView) findViewById(R.id.webview);
    }

    protected void initWebClients() {
        webView.setWebViewClient(new ActionWebViewClient(this));
        webView.setWebChromeClient(new ActionWebChromeClient(this));
    }

    protected void loadPage() {
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Empty hook run last in onCreate; it is protected so a subclass can add setup.
     */
    protected void onPostInit() {

    }

    /**
     * The layout must be set before initViews looks up views, and webView must exist before
     * clients attach and the page loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.compat(this, Color.BLACK);
        setContentView(R.layout.activity_action_webview);
        initViews();
        initWebClients();
        loadPage();
        onPostInit();
    }


    /**
     * Back steps through the web history and closes the activity only on the first page; returning
     * true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
