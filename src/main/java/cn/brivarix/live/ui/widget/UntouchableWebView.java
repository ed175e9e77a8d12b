/*
 * Overlays a WebView that ignores touches until enableTouch(true), adds a close icon, and feeds
 * string data into the loaded page through a JavaScript getData call. updateMonsterState drives
 * it. When the container is hidden, it stores the data and loads the URL, and the stored data is
 * pushed once the page reports 100% progress. If the page has already loaded, the data goes in
 * directly; while it is still loading, the data replaces the pending value. The close icon asks
 * the page to hide itself. While attached, the view listens on the event bus for a tag that shows
 * or hides that icon.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.brivarix.live.R;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.DeepLinkDispatcher;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.JSInterface;
import cn.brivarix.live.util.Logger;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import rx.Observable;
import rx.Subscriber;

public class UntouchableWebView extends FrameLayout {
	// 子WebView
	private TouchGateWebView webView;
	private ImageView closeButton;

	private final String logTag = UntouchableWebView.class.getSimpleName();

	private String pendingData = "";
	private boolean pageLoaded = false;

	/**
	 * touchEvent 开关webView
	 */
	private class TouchGateWebView extends WebView {
		// 是否可触摸
		private boolean enabled;

		public TouchGateWebView(Context context) {
			super(context);
			enabled = false;
		}

		/**
		 * 设置是否响应触摸事件
		 */
		public void setTouchFlag(boolean flag) {
			enabled = flag;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// When disabled, the short-circuit skips WebView's handling entirely and returns
			// false, so the touch is not consumed by the page.
			return enabled && super.onTouchEvent(ev);

		}
	}

	public UntouchableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	public UntouchableWebView(Context context) {
		this(context, null);
	}

	public UntouchableWebView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	private void initViews() {
		webView = new TouchGateWebView(getContext());
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);
		addView(webView);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL stops the WebView from navigating on its own. http,
				// https and unknown schemes are loaded explicitly in this same view. brivarix:
				// links go to the deep-link dispatcher instead, and any failure there is only
				// printed.
				if(url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				} else if (url.startsWith("brivarix:")) {
					try {
						DeepLinkDispatcher.dispatchEvent(getContext(), Uri.parse(url));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					view.loadUrl(url);
				}

				return true;
			}
		});

		WebSettings settings = webView.getSettings();
		// JavaScript must be on for the getData and hideWeb calls and for the interface registered
		// below.
		settings.setJavaScriptEnabled(true);

		// 支持缩放
		settings.setSupportZoom(true);

		// 关闭内置缩放控件
		settings.setBuiltInZoomControls(false);

		// 启用shrink-to-fit的模式
		settings.setUseWideViewPort(true);

		// 将图片调整到适合webView的大小
		settings.setLoadWithOverviewMode(true);

		// 启用localStorage 和 sessionStorage
		settings.setDomStorageEnabled(true);

		// 8 * 1024 * 1024 sets an 8 MiB cap on the application cache stored in the app cache
		// directory.
		settings.setAppCacheMaxSize(8 * 1024 * 1024);

		String cacheDirPath = MainApplication.get().getCacheDir()
				.getAbsolutePath();
		settings.setAppCachePath(cacheDirPath);

		settings.setAllowFileAccess(true);

		settings.setAppCacheEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// Compatibility mode lets an HTTPS page load some HTTP subresources, which the default
			// mode on these versions blocks.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// Exposes a JSInterface instance to page scripts as the global object brivarix.
		webView.addJavascriptInterface(new JSInterface(), "brivarix");
		// 设置背景
		webView.setBackgroundColor(0);

		closeButton = new ImageView(getContext());
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The icon is pinned to the top-right corner, pushed down and in by the two dimension
		// resources.
		closeParams.gravity = Gravity.RIGHT;
		closeParams.topMargin = DensityUtil.getSize(R.dimen.brivarix_px_275_w750);
		closeParams.rightMargin = DensityUtil.getSize(R.dimen.brivarix_px_10_w750);
		closeButton.setLayoutParams(closeParams);
		addView(closeButton);
		closeButton.setImageResource(R.drawable.brivarix_icon_close_webview);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// hidePage only asks the page to hide its content. The container's own visibility
				// is left unchanged.
				hidePage();
				closeButton.setVisibility(View.GONE);
			}
		});
	}

	public void clearShowInfo() {
		// Blanks the page and hides the container. The next updateMonsterState call with a
		// non-zero status then takes the GONE branch and reloads.
		webView.loadUrl("about:blank");
		setVisibility(View.GONE);
	}

	/**
	 * After this call, webView is null. Methods that check for null, such as enableTouch,
	 * sendDataToPage and hidePage, then do nothing.
	 */
	public void destory() {
		if (webView != null) {
			removeView(webView);
			webView = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is paired with detach, so hideCloseIcon receives bus events only while the
		// view is in a window.
		RxBus.get().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		RxBus.get().unregister(this);
	}

	public void hideCloseButton() {
		closeButton.setVisibility(View.GONE);
	}

	public void enableTouch(boolean enable) {
		if (webView != null) {
			webView.setTouchFlag(enable);
		}
	}

	public void updateMonsterState(int status, String data, String url) {
		switch (status) {
		// -1 is ignored, 0 hides the container, and every other status shows or updates the page.
		case -1:
			break;

		case 0:
			setVisibility(GONE);
			break;

		default:
			// GONE serves as the sign that no page is showing. The load flag is reset and the data
			// is queued before the URL loads, so the data is sent only after the new page
			// finishes.
			if (getVisibility()  == GONE) {
				pageLoaded = false;
				pendingData = data;
				loadUrl(url);
			} else if(pageLoaded) {
				sendDataToPage(data);
			} else {
				// While the page is still loading, newer data overwrites older pending data, so
				// only the latest value is delivered.
				pendingData = data;
			}

			break;
		}
	}



    private void loadUrl(String url) {
        if(!TextUtils.isEmpty(url)) {
            setVisibility(VISIBLE);
            // Without schedulers, subscribe runs call() right away on this thread, installing the
            // progress client before the URL load below. Progress 100 can fire more than once;
            // pending data is cleared after sending, so it is not sent twice.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            if(newProgress == 100) {
                                subscriber.onNext("");
                            }
                            super.onProgressChanged(view, newProgress);
                        }
                    });
                }
            }).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if(HttpConfig.DEV_MODEL) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNext(String s) {
                    pageLoaded = true;
                    if (!TextUtils.isEmpty(pendingData)) {
                        sendDataToPage(pendingData);
                        pendingData = "";
                    }
                }
            });

            if(HttpConfig.DEV_MODEL) {
                if (!url.contains("?")) {
                    url += "?time=" + System.currentTimeMillis();
                } else {
                    url += "&time=" + System.currentTimeMillis();
                }
            }
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }

	@Subscribe(
	tags = {
		@Tag("EVENT_LIVE_HIDE_CLOSE_BUTTON")
		},
	thread = EventThread.MAIN_THREAD
	)
	public void hideCloseIcon(Boolean hidden) {
		if (hidden != null) {
			// A null event is ignored; true hides the icon and false shows it.
			int visibility = hidden ? View.GONE : View.VISIBLE;
			closeButton.setVisibility(visibility);
		}
	}

	private void sendDataToPage(String passThrough) {
		Logger.d(logTag, "passthrough:" + passThrough);
		// Empty data, or a destroyed web view, sends nothing.
		if(!TextUtils.isEmpty(passThrough) && webView != null) {
            // 转义后放入单引号的 JS 字符串
            String escaped = passThrough.replace("\\", "\\\\").replace("'", "\\'");
            // For example, the data a'b becomes javascript:getData('a\'b'), keeping the quote
            // inside the string literal.
            String jsStr = String.format("javascript:getData('%s')", escaped);
            webView.loadUrl(jsStr);
        }
	}

	private void hidePage() {
		if (webView != null) {
			// Runs a hideWeb function in the current page's global scope.
			webView.loadUrl("javascript:hideWeb()");
		}
	}
}
