package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.webkit.WebView;

import com.qualelio.vrpdlplayer.utils.ToastUtils2;

/**
 * Set after {@link RuleLoadingWebClient} and so replacing it; keeps its loading behaviour and
 * adds the error case: the progress bar goes away and the user is told the page failed.
 */
class RuleErrorWebClient extends RuleLoadingWebClient {

    RuleErrorWebClient(RuleActivity owner) {
        super(owner);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The bar is hidden here as well, so it never stays up over a failed page. The toast shows
        // once per reported error.
        owner.progressBar.setVisibility(View.GONE);
        ToastUtils2.showShortToast(owner, "页面加载失败，请检查网络连接");
    }
}
