/*
 * Shows a web page inside the title-bar screen. The URL comes from an intent extra, and user
 * placeholders are replaced before it loads. The title is the extra if given, otherwise the page's
 * own title as it updates. resolveShareFrom stores the final URL in currentUrl, and
 * initBackListener then reads its query to decide whether the right share icon is shown.
 * Page-triggered share requests arrive through an RxBus subscriber.
 */
package cn.brivarix.live.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.BaseTitleShareActivity;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.ShareInfo;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.ui.dialog.ShareDialog;
import cn.brivarix.live.ui.widget.WebContainerView;
import cn.brivarix.live.util.StringUtils;
import cn.brivarix.live.util.ToastUtils;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.Set;

public class WebActivity extends BaseTitleShareActivity {

	private String pageTitle;
	private WebContainerView webView;

	public static Intent getStartIntent(Context context, String webUrl) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("WEB_URL", webUrl);
		return intent;
	}


	public static Intent getStartIntent(Context context, String webUrl,
										String title) {
		// Builds on the one-URL starter, so both starters set WEB_URL.
		Intent intent = getStartIntent(context, webUrl);
		intent.putExtra("EXTRA_TITLE", title);
		return intent;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView = new WebContainerView(this);
		setMainContent(webView);
		resolveShareFrom();
		// Must follow resolveShareFrom, which sets currentUrl; before that it is empty and no
		// share button is configured.
		initBackListener();
	}

	private ShareDialog shareDialog;
	private ImageView shareButton;
	private String shareImage;
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareFlag;
	/**
	 * Holds the URL after placeholder replacement; it is both the URL loaded and the link the
	 * share dialog copies.
	 */
	String currentUrl = "";

	protected void resolveShareFrom() {
		pageTitle = getIntent()
				.getStringExtra("EXTRA_TITLE");
		// With an explicit title the page title listener is never registered, so page titles never
		// override it.
		if (!StringUtils.isEmpty(pageTitle)) {
			setTitleText(pageTitle);
		} else {
			// 截获网页Title
			webView.SetOnPageInitListener(new WebContainerView.PageListener() {

				@Override
				public void OnPageStart() {

				}

				@Override
				public void OnPageFinished() {

				}

				@Override
				public void onTitleUpdate(String title) {

					if (!TextUtils.isEmpty(title)) {
						setTitleText(title);
					}
				}
			});
		}
		String url = getIntent().getStringExtra("WEB_URL");

		url = replaceUserPlaceholders(url);

		currentUrl = url;

		// A missing or empty URL shows a parameter error toast and loads nothing.
		if (!TextUtils.isEmpty(url)) {
			webView.getWebView().loadUrl(url);
		} else {
			ToastUtils.showShort(this, R.string.brivarix_paramer_error);
		}
	}

	/**
	 * 设置右边分享图标的内容
	 */
	private void initBackListener() {

		//为'分享'按钮绑定处理事件
		if (!TextUtils.isEmpty(currentUrl)) {
			// The share settings are read from the query of the loaded URL, not from the page
			// content.
			Uri uri = Uri.parse(currentUrl);
			Set<String> args = uri.getQueryParameterNames();
			shareButton = getRightView();
			// Uri.getQueryParameterNames throws for non-hierarchical URIs such as mailto:, and the
			// catch logs that instead of crashing.
			try {
				//先判断是否包含ifShare字段, 然后再判断ifShare的值
				if (args.contains("ifShare")) {
					shareFlag = Uri.decode(uri.getQueryParameter("ifShare"));
					if (!TextUtils.isEmpty(shareFlag) && shareFlag.equals("1")) {
						shareTitle = Uri.decode(uri.getQueryParameter("shareTitle"));
						shareContent = Uri.decode(uri.getQueryParameter("shareContent"));
						shareUrl = Uri.decode(uri.getQueryParameter("shareUrl"));
						shareImage = Uri.decode(uri.getQueryParameter("shareImage"));
						// The icon is shown only when ifShare is exactly 1 and all four share
						// fields are non-empty; for example, a missing shareImage hides it.
						if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareContent) &&
								!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareImage)) {
							shareButton.setVisibility(View.VISIBLE);
							shareButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Built on the first tap and reused afterwards, so later taps
									// keep the same listener and copy link.
									if (shareDialog == null) {
										shareDialog = new ShareDialog(WebActivity.this);
										shareDialog.setCopyLink(currentUrl);
										shareDialog.setOnShareListener(new ShareDialog.OnShareListener2() {
											@Override
											public void onShare(int type) {
												ShareInfo info = new ShareInfo();
												info.title = shareTitle;
												info.summary = shareContent;
												info.url = shareUrl;
												info.cover = shareImage;
												share(type, info, 0L);
											}
										});
									}
									shareDialog.show();
								}
							});
						} else {
							shareButton.setVisibility(View.GONE);
						}

					} else {
						shareButton.setVisibility(View.GONE);
					}
				} else {
					shareButton.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// If an exception is thrown, the right view keeps whatever visibility it had.
				e.printStackTrace();
			}

		}
	}

	/**
	 * 处理网页内分享
	 *
	 * @param info
	 */
	@Subscribe(tags = {@Tag("EVENT_SHARE_INF5")}, thread = EventThread.MAIN_THREAD)
	public void shareInH5(ShareInfo info) {
		// Handles RxBus events tagged EVENT_SHARE_INF5 on the main thread while this instance is
		// registered, sharing with the type carried in the event.
		share(info.type, info, 0L);
	}

	/**
	 * 替换url中包含的[uid][nick][head][level][auth]占位符
	 *
	 * @param url
	 * @return
	 */
	private String replaceUserPlaceholders(String url) {
		// Without a local user, or with an empty URL, the URL is returned unchanged.
		User user = LocalUser.getLocalUser();
		if (user != null) {
			if (!StringUtils.isEmpty(url)) {
				// Only the percent-encoded bracket forms match, and replace swaps every
				// occurrence. For example, ?id=%5Buid%5D with uid 42 becomes ?id=42, while a
				// literal [uid] is left as is.
				if (url.indexOf("%5Buid%5D") != -1) {
					url = url.replace("%5Buid%5D",
							Uri.encode("" + user.uid));
				}
				if (url.indexOf("%5Bnick%5D") != -1) {
					url = url.replace("%5Bnick%5D",
							Uri.encode(user.nickname));
				}
				if (url.indexOf("%5Bhead%5D") != -1) {
					url = url.replace("%5Bhead%5D",
							Uri.encode(user.head));
				}
				if (url.indexOf("%5Blevel%5D") != -1) {
					url = url.replace("%5Blevel%5D",
							Uri.encode("" + user.level));
				}
				if (url.indexOf("%5Bauth%5D") != -1) {
					url = url.replace("%5Bauth%5D",
							Uri.encode("" + user.auth));
				}
			}
		}
		return url;
	}
}
