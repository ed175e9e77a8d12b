/*
 * Exposes methods to WebView JavaScript. The page can read the local user's uid and token and the
 * request parameters, and can send follow requests. Share, game and video actions are forwarded as
 * RxBus events or Android intents. The bus posts carry only a tag and a payload, so listeners
 * elsewhere decide what happens.
 */
package cn.brivarix.live.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.ShareInfo;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.network.HttpParams;

import com.hwangjr.rxbus.RxBus;

/**
 * js本地函数注册类
 * 
 */
public class JSInterface {

	private final String TAG = JSInterface.class.getSimpleName();

	@JavascriptInterface
	public long getUid() {
		LocalUser localUser = (LocalUser) LocalUser.getLocalUser();
		return localUser.uid;
	}

	@JavascriptInterface
	public String getUserToken() {
		return LocalUser.getLocalUser().token;
	}

	@JavascriptInterface
	public String getParams() {
		String params = new HttpParams().toJson();
		if (TextUtils.isEmpty(params)) {
			return "{}";
		}
		return params;
	}

	@JavascriptInterface
	public void follow(boolean follow, int roomId) {
		if (follow) {
			NetWorkWarpper.unfollow(roomId, NetWorkWarpper.emptyHttpHandler);
		} else {
			NetWorkWarpper.follow(roomId, NetWorkWarpper.emptyHttpHandler);
		}
	}

	@JavascriptInterface
	public void share(int type, String title, String summary, String cover, String url) {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.type = type;
		shareInfo.title = title;
		shareInfo.summary = summary;
		shareInfo.url = url;
		shareInfo.cover = cover;
		RxBus.get().post("EVENT_SHARE_INF5", shareInfo);
	}

	@JavascriptInterface
	public void startGame() {
		Logger.i(TAG, "startGame");
		RxBus.get().post("EVENT_LIVE_HIDE_CLOSE_BUTTON", false);
	}

	@JavascriptInterface
	public void gameOver() {
		Logger.i(TAG, "gameOver");
		// gameOver and award share this tag and differ only in the boolean payload, false versus
		// true.
		RxBus.get().post("EVENT_LIVE_BRING_WEB_FRONT", false);
	}

	@JavascriptInterface
	public void award() {
		Logger.i(TAG, "award");
		RxBus.get().post("EVENT_LIVE_BRING_WEB_FRONT", true);
	}

	@JavascriptInterface
	public void startPlayVideo(String url) {
		if (StringUtils.isEmpty(url)) {
			// JavaScript-bridge calls run off the UI thread, so toasts are posted to it.
			MainApplication.runUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showShort("播放地址为空");
				}
			});
			return;
		}
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(uri, "video/*");
			// Needed because the activity is started from the application context, not from an
			// Activity.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MainApplication.get().startActivity(it);
		} catch (Exception e) {
			MainApplication.runUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showShort("播放失败");
				}
			});
		}
	}

}
