/*
 * Shows a project page in a WebView with zoom enabled, appending the current user id to the URL
 * from the launching Intent. onCreate sets the layout, reads views and extras, attaches the web
 * clients and loads the page. onRestart loads the page again, so a page reopened after the
 * activity was stopped uses the stored id read at that moment. The back key steps through web
 * history before closing.
 */
package com.qualelio.vrpdlplayer.modules.pshome;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.widget.Toobar;

public class ProjectInfoActivity extends Activity {
    String title;
    String icon;
    String shareLink;
    ProgressBar progressBar;
    private String url;
    private WebView webView;

    protected void initViews() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar_happy_flag);
        toobar.setLeftImage(R.drawable
                .svg_bottom_tab_bar_project_info_back);
        toobar.setOnLeftBarBtnClickListener(new Toobar
                .OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });
        toobar.setRighTextVImage(this, R.drawable
                .svg_bottom_tab_bar_project_info_share_up);
        toobar.setOnRightBarBtnClickListener(new ProjectInfoShareClickListener(this));
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The title key is read as spelled ("tilte"); a missing extra leaves the field null.
        title = getIntent().getStringExtra("tilte");
        icon = getIntent().getStringExtra("icon");
        url = getIntent().getStringExtra("url");
        shareLink = getIntent().getStringExtra("share_link");
        webView = (WebView) findViewById(R.id.webview);
    }

    protected void initWebClients() {
        webView.setWebViewClient(new ProjectInfoWebViewClient(this));
        webView.setWebChromeClient(new ProjectInfoWebChromeClient(this));
    }

    /**
     * The url extra must already carry a query string, since only "&uid=" is appended: "p?id=5"
     * with uid 42 becomes "p?id=5&uid=42", and "0" is used when no id is stored.
     */
    protected void loadPage() {
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        //访问网址
        webView.loadUrl(url + "&uid=" + PrefsUtil.get(this, PrefKeys.KEY_USER_ID,
                "0"));
    }

    protected void onPostInit() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.compat(this, Color.BLACK);
        setContentView(R.layout.activity_project_info);
        initViews();
        initWebClients();
        loadPage();
        onPostInit();
    }

    /**
     * Reloads before the superclass call, reusing the WebView and URL set up in onCreate.
     */
    @Override
    protected void onRestart() {
        loadPage();
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Back goes to the previous page while history exists and otherwise closes the activity;
     * returning true marks the key handled.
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
