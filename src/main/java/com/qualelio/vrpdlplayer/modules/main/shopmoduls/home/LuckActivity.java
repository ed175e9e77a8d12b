/*
 * Shows a lottery web page for the current user, with a share button whose label depends on a
 * saved share flag. The flag is read when the activity is created and again whenever it restarts,
 * and the page is reloaded at both points. The buttons and both web clients each receive this
 * activity.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;

public class LuckActivity extends Activity {
    private TextView ruleButton;
    TextView shareButton;

    WebView webView;
    ProgressBar progressBar;

    private boolean shared;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_hu_dou);

        // The flag has to be read before initViews, because initViews uses it to choose the share
        // button's label.
        shared = PrefsUtil.getBoolean(this, PrefKeys.SHARE_FLAG, false);
        initViews();
        initListeners();
        loadPage();
        onPrepare();
    }

    @Override
    protected void onRestart() {
        // The flag is re-read here because it may have changed while another screen was in front;
        // the page is reloaded to match.
        shared = PrefsUtil.getBoolean(this, PrefKeys.SHARE_FLAG, false);
        if (shared)
            shareButton.setText("分享");
        loadPage();
        super.onRestart();
    }

    private void initViews() {
        ruleButton = (TextView) findViewById(R.id.rule_button);
        shareButton = (TextView) findViewById(R.id.share_button);
        if (shared)
            shareButton.setText("分享");
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.webView);
    }

    private void initListeners() {
        ruleButton.setOnClickListener(new LuckRuleClickListener(this));
        shareButton.setOnClickListener(new LuckShareClickListener(this));
        webView.setWebViewClient(new LuckWebViewClient(this));
        webView.setWebChromeClient(new LuckWebChromeClient(this));


    }

    private void loadPage() {
        // The user id is appended to the page URL, falling back to "0" when none is saved.
        webView.loadUrl("http://www.mallservice.example/act/cj?uid=" + PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0") + "&app=MallPlayerApp-android");
        webView.getSettings().setJavaScriptEnabled(true);
    }

    private void onPrepare() {

    }
}
