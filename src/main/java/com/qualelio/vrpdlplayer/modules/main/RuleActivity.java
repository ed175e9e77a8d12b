/*
 * Shows the invite rules page in a WebView under a toolbar with a back button. onCreate finds the
 * views, installs the web clients and then loads the page with JavaScript enabled. The back key
 * first steps back through the WebView's page history and closes the screen only when there is no
 * history left.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.widget.Toobar;

public class RuleActivity extends Activity
{
  ProgressBar progressBar;
  WebView webView;

  private void initViews()
  {
    Toobar localToobar = (Toobar)findViewById(R.id.toobar);
    localToobar.setTitle("邀请规则");
    localToobar.setLeftImage(R.drawable.back_arrow);
    localToobar.setOnLeftBarBtnClickListener(new RuleBackListener(this));
    progressBar = ((ProgressBar)findViewById(R.id.progress_bar));
    webView = ((WebView)findViewById(R.id.web_view));
  }

  protected void loadRule()
  {
    webView.loadUrl(" http://www.videoshop.example/index/invite_rule");
    webView.getSettings().setJavaScriptEnabled(true);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.rule_ac);
    initViews();
    setWebClients();
    loadRule();
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool;
    // Back key navigates inside the page history before closing the screen
    if (paramInt == 4) {
      if (webView.canGoBack())
        webView.goBack();
      else
        finish();
      // Returning true consumes the key, so the default back handling does not also run.
      bool = true;
    }
    else {
      // Every other key keeps the default Activity behaviour.
      bool = super.onKeyDown(paramInt, paramKeyEvent);
    }return bool;
  }

  protected void setWebClients() {
    webView.setWebViewClient(new RuleLoadingWebClient(this));
    webView.setWebViewClient(new RuleErrorWebClient(this));
  }
}
