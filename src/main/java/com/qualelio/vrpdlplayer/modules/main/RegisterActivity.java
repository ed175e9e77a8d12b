/*
 * Registers an account from a phone number, an SMS captcha and a password, then logs in
 * automatically with the same number and hashed password. The screen also offers QQ, WeChat and
 * Weibo sign-in. Each of these gets an openid and nickname from the provider, wraps them in a
 * SocialUser and posts it to LoginHandler, which calls loginWithSocialAccount to exchange them for
 * an app session. Every successful login fills the UserSession singleton, stores it through
 * UserDao, posts a BaseItem on EventBus and finishes the activity. WeChat results are read back in
 * onResume, while QQ and Weibo results arrive through onActivityResult.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivarix.live.api.LiveLogin;
import cn.brivarix.live.api.LoginCallback;
import cn.brivarix.live.api.BrivaRixUser;

import com.qualelio.vrpdlplayer.AppConfig;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.modules.main.model.BaseItem;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.InputMethodUtils;
import com.qualelio.vrpdlplayer.utils.Md5Utils;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;
import com.qualelio.vrpdlplayer.widget.TitleBar;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener{

	private TextView getCodeButton;

	private EditText phoneEditText, passwordEditText, captchaEditText;
	private TextView registerButton;
	private ImageView pwdHintImage;
	private LinearLayout qqLoginLayout, weixinLoginLayout, weiboLoginLayout;

	private String defaultFlag = "1";
	/**
	 * Set when the register button is pressed; password holds the MD5 hash, not the typed text,
	 * and loginWithPhone reuses both values for the automatic login.
	 */
	private String phone, password;
	/**
	 * Reset to 60 on every captcha press and used only for the button label shown before the first
	 * timer tick.
	 */
	private int countdownSeconds;
	/**
	 * At most one timer is kept. It is cancelled and nulled before a new one is made and on every
	 * failed captcha request, so a stale onFinish cannot later overwrite the restored label.
	 */
	private CountDownTimer countDownTimer;
	private boolean passwordVisible = false;
	private LoadingDialog loadingDialog;

	/**
	 * Created in onCreate on the main thread, so messages sent from the network and SDK callbacks
	 * are handled on the main looper.
	 */
	private LoginHandler handler;

	private static final int MSG_SOCIAL_LOGIN = 0x01;
	/**
	 * MSG_DISMISS_DIALOG and MSG_CANCEL_DIALOG are handled identically: both only dismiss the
	 * loading dialog.
	 */
	private static final int MSG_DISMISS_DIALOG = 0x02;
	private static final int MSG_CANCEL_DIALOG = 0x03;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		initViews();
		bindListeners();
		handler = new LoginHandler();
		// Weibo SSO configuration with its callback address and requested scopes; the SsoHandler
		// built from it is what loginWithWeibo later calls authorize on.
		AuthInfo authInfo = new AuthInfo(this, AppConfig.QQ_APP_ID_ONE, "http://www.weibo.com",
				"email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write");
		ssoHandler = new SsoHandler(this, authInfo);

		// The WeChat API must be registered before sendWeChatAuthRequest can send a request
		// through wxApi.
		initWeChatApi();
	}

	private void initViews() {
		TitleBar tb = (TitleBar) this.findViewById(R.id.titlebar);
		tb.display(4);
		tb.setBackgroundColor(Color.WHITE);
		tb.getTitleText().setText("注册");
		tb.getTitleText().setTextColor(Color.BLACK);
		tb.getLeftIcon().setImageResource(R.drawable.back);
		tb.getLeftText().setText("返回");
		tb.getLeftText().setTextColor(Color.BLACK);
		tb.getRightText().setVisibility(View.GONE);
		tb.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		getCodeButton = (TextView) findViewById(R.id.getcode);
		phoneEditText = (EditText) findViewById(R.id.phon_et);
		passwordEditText = (EditText) findViewById(R.id.pwd_et);
		captchaEditText = (EditText) findViewById(R.id.yzm_et);
		registerButton = (TextView) findViewById(R.id.rjs_tv);
		pwdHintImage = (ImageView) findViewById(R.id.pwd_hint);

		qqLoginLayout = (LinearLayout) findViewById(R.id.btn_login_qq);
		weixinLoginLayout = (LinearLayout) findViewById(R.id.btn_login_weixin);
		weiboLoginLayout = (LinearLayout) findViewById(R.id.btn_login_sian_weibo);

		// One cancelable dialog is shared by the three third-party buttons: it is shown on each
		// click and closed by onThirdPartyLoginFailed or by a cancel callback.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	private void bindListeners() {
		getCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		pwdHintImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching input type flips between plain visible text and masked password
				// characters, with the eye icon swapped to match.
				passwordVisible = !passwordVisible;
				if (passwordVisible) {
					pwdHintImage.setImageResource(R.mipmap.pwd_show_icon);
					passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {
					pwdHintImage.setImageResource(R.mipmap.pwd_hide_icon);
					passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		passwordEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

			}

			@Override
			public void afterTextChanged(Editable text) {
				// Register is enabled only when the phone field is non-empty, passes isMobileNO
				// and the password has at least 6 characters. The check runs only when the
				// password text changes.
				int size = passwordEditText.getText().toString().length();
				if(!TextUtils.isEmpty(phoneEditText.getText().toString()) && (size >= 6) && DensityUtils.isMobileNO(phoneEditText.getText().toString())) {
					registerButton.setEnabled(true);
				} else {
					registerButton.setEnabled(false);
				}
			}
		});

		qqLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				loginWithQq();
			}
		});
		weixinLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				sendWeChatAuthRequest();
			}
		});
		weiboLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				loginWithWeibo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles the two buttons bound to this activity: captcha request and registration.
		switch (v.getId()) {
			case R.id.getcode:
				countdownSeconds = 60;
				// Validation runs in order: phone format, then password length 6 to 20, then
				// checkPWDValid. For example "abc 123" has 7 characters and passes the length
				// check. If checkPWDValid rejects it, the space message is shown because the text
				// contains a space.
				if (!DensityUtils.isMobileNO(phoneEditText.getText().toString())) {
					Toast.makeText(this, "手机号非法", Toast.LENGTH_SHORT).show();
					phoneEditText.setText("");
					phoneEditText.requestFocus();
				} else {
					String passwordStr = passwordEditText.getText().toString();
					if(!TextUtils.isEmpty(passwordStr) && passwordStr.length() >= 6 && passwordStr.length() <= 20){
						boolean result = InputMethodUtils.checkPWDValid(passwordStr);
						if(result){
							// The button is disabled and the 60 s countdown started before the
							// server answers, so repeated taps cannot send further requests while
							// one is pending.
							getCodeButton.setEnabled(false);
							getCodeButton.setText(countdownSeconds + "s后重新获取");
							if (null != countDownTimer){
								countDownTimer.cancel();
								countDownTimer = null;
							}
							// Ticks every 1000 ms for 60000 ms. The label uses integer division,
							// so 59999 ms left shows "59s".
							countDownTimer = new CountDownTimer(60000,1000) {
								@Override
								public void onTick(long millisUntilFinished) {
									int second = (int) (millisUntilFinished / 1000);
									getCodeButton.setText(second + "s后重新获取");

								}

								@Override
								public void onFinish() {
									getCodeButton.setText("重新获取");
									getCodeButton.setEnabled(true);   //倒计时结束后设置button可点击，并显示“重新获取”
								}
							};
							countDownTimer.start();
							// A TreeMap keeps the form parameters ordered by key.
							TreeMap<String, String> params = new TreeMap<String, String>();
							params.put("phone", phoneEditText.getText().toString());
							OkHttpHelper.getinstance().post(this, "http://api.player-service.example/api/captcha/register", params, new HttpCallback() {
								@Override
								public void onRequestBefore() {

								}

								@Override
								public void onFailure(Request request, Exception exception) {
									// Every failure path restores the "获取验证码" label, re-enables
									// the button and stops the timer, so the user can ask again at
									// once.
									ToastUtils2.showLongToast(RegisterActivity.this, "获取验证码失败");
									getCodeButton.setText("获取验证码");
									getCodeButton.setEnabled(true);
									if (null != countDownTimer){
										countDownTimer.cancel();
										countDownTimer = null;
									}
								}

								@Override
								public void onSuccess(Response response, Object input) {
									try {
										JSONObject jsonObject = new JSONObject((String) input);
										int code = jsonObject.getInt("ret");
										// The server reports success with ret == 0; any other
										// value shows the server's res_info message.
										if (code == 0) {
											ToastUtils2.showLongToast(RegisterActivity.this, "验证码已发送");
										} else {
											ToastUtils2.showLongToast(RegisterActivity.this, jsonObject.getString("res_info"));
											getCodeButton.setText("获取验证码");
											getCodeButton.setEnabled(true);
											if (null != countDownTimer){
												countDownTimer.cancel();
												countDownTimer = null;
											}
										}
									} catch (Exception e) {
										ToastUtils2.showLongToast(RegisterActivity.this, "获取验证码失败");
										getCodeButton.setText("获取验证码");
										getCodeButton.setEnabled(true);
										if (null != countDownTimer){
											countDownTimer.cancel();
											countDownTimer = null;
										}
									}
								}

								@Override
								public void onError(Response response, int errorCode, Exception e) {
									ToastUtils2.showLongToast(RegisterActivity.this, "获取验证码失败");
									getCodeButton.setText("获取验证码");
									getCodeButton.setEnabled(true);
									if (null != countDownTimer){
										countDownTimer.cancel();
										countDownTimer = null;
									}
								}
							});
						}else{
							passwordEditText.requestFocus();
							if(passwordStr.contains(" ")){
								ToastUtils2.showToastAtMainUi(this, "密码中不能包含空格");
							}else{
								ToastUtils2.showToastAtMainUi(this, "密码中不能包含特殊字符");
							}
						}
					}else{
						passwordEditText.requestFocus();
						ToastUtils2.showToastAtMainUi(this, "新密码长度应为6-20位");
					}
				}
				break;
			case R.id.rjs_tv:
				TreeMap<String, String> params = new TreeMap<String, String>();
				phone = phoneEditText.getText().toString();
				String code = captchaEditText.getText().toString();
				// The password is hashed on the client and the hash is kept in the field, because
				// loginWithPhone sends this same hash as the login password.
				password = Md5Utils.md5(passwordEditText.getText().toString());
				params.put("username", phone);
				params.put("captcha", code);
				params.put("password", password);
				OkHttpHelper.getinstance().post(this, "https://api.player-service.example/api/auth/register", params, new HttpCallback() {
					@Override
					public void onRequestBefore() {

					}

					@Override
					public void onFailure(Request request, Exception exception) {
						ToastUtils2.showLongToast(RegisterActivity.this, "注册失败");
					}

					@Override
					public void onSuccess(Response response, Object input) {
						try {
							JSONObject jsonObject = new JSONObject((String) input);
							int code = jsonObject.getInt("ret");
							if (code == 0) {
								ToastUtils2.showLongToast(RegisterActivity.this, "注册成功,正在自动登录..." );
								// A BaseItem is posted as soon as registration succeeds, and again
								// after the automatic login succeeds.
								EventBus.getDefault().post(new BaseItem());
								loginWithPhone();
							} else {
								ToastUtils2.showLongToast(RegisterActivity.this, jsonObject.getString("res_info"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Response response, int errorCode, Exception e) {
						ToastUtils2.showLongToast(RegisterActivity.this, "注册失败");
					}
				});
				break;
		}
	}

	/**
	 * Depends on phone and password having been set by the register click; it is only called from
	 * the registration success path.
	 */
	private void loginWithPhone() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("username", phone);
		params.put("password", password);
		OkHttpHelper.getinstance().post(this, "https://api.player-service.example/api/auth/login", params, new HttpCallback() {
			@Override
			public void onRequestBefore() {

			}

			@Override
			public void onFailure(Request request, Exception exception) {
				Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Response response, Object input) {
				try {
					JSONObject jsonObject = new JSONObject((String) input);
					int code = jsonObject.getInt("ret");
					if (code == 0) {
						// Copies the login response into the shared UserSession singleton; a
						// missing key makes getString or getLong throw, and the catch only prints
						// the trace, so no toast is shown and the activity stays open.
						UserSession userSession = UserSession.getInstance();
						JSONObject result = jsonObject.getJSONObject("data");
						userSession.setName(result.getString("nickname"));
						userSession.setUid(result.getString("uid"));
						userSession.setAccessToken(result.getString("access_token"));
						userSession.setRefreshToken(result.getString("refresh_token"));
						userSession.setCoins(result.getLong("coin"));
						userSession.setAvatar(result.getString("avatar"));
						userSession.setLoginType("phone");
						String uid = userSession.getUid();
						final UserSession finalUserSession = userSession;
						// If the live-service login fails, it is retried once through the overload
						// without a callback, so a second failure is not reported.
						LiveLogin.loginOpenId(RegisterActivity.this, uid, new LoginCallback() {
							@Override
							public void onLoginSuccess() {
								BrivaRixUser.saveOpenId(finalUserSession.getUid());
							}

							@Override
							public void onLoginFailed(int i, String s) {
								LiveLogin.loginOpenId(RegisterActivity.this, finalUserSession.getUid());
							}
						});
						Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						EventBus.getDefault().post(new BaseItem());
						// The session is saved before finish(), so the persisted user is in place
						// before this screen closes.
						UserDao userDao = UserDao.getInstance(RegisterActivity.this);
						userDao.addUser(userSession);
						finish();
					} else {
						ToastUtils2.showShortToast(RegisterActivity.this, jsonObject.getString("res_info"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Response response, int errorCode, Exception e) {
				Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page-end and page-start calls are paired in onPause and onResume so the analytics
		// agent can time this screen.
		MobclickAgent.onPageEnd(RegisterActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(RegisterActivity.class.getSimpleName());
		MobclickAgent.onResume(this);

		// WeChat authorisation returns by resuming this activity, so the result is checked here on
		// every resume and not in onActivityResult.
		handleWeChatAuthResult();
	}

	//------------------------------------------------ wechat login area begin ---------------------------------

	private IWXAPI wxApi;

	private void initWeChatApi() {
		// Registered with the application context and WECHAT_APP_ID; the same id is passed to
		// registerApp.
		wxApi = WXAPIFactory.createWXAPI(VRApplication.getApp(), AppConfig.WECHAT_APP_ID, true);
		wxApi.registerApp(AppConfig.WECHAT_APP_ID);
	}

	/**
	 * Set only while a WeChat request is outstanding, so ordinary resumes ignore whatever response
	 * the application object holds.
	 */
	private boolean wechatLoginPending = false;

	private void sendWeChatAuthRequest() {
		wechatLoginPending = true;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_aifuns";
		wxApi.sendReq(req);
	}

	/**
	 * Handles at most one result per request: with a pending flag, a stored response leads to the
	 * token exchange and a null response counts as failure. The flag is cleared in both cases.
	 */
	private void handleWeChatAuthResult() {
		SendAuth.Resp resp = VRApplication.getApp().getResp();
		if (wechatLoginPending) {
			if (resp != null) {
				requestWeChatAccessToken(resp.code);
			} else {
				onThirdPartyLoginFailed();
			}
			wechatLoginPending = false;
		}
	}

	/**
	 * Exchanges the authorisation code for an access token and openid; everything is sent in the
	 * query string, with null form parameters.
	 */
	private void requestWeChatAccessToken(String code) {
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + AppConfig.WECHAT_APP_ID
				+ "&secret=" + AppConfig.WECHAT_APP_SECRET + "&code=" + code
				+ "&grant_type=authorization_code";

		OkHttpHelper.getinstance().post(RegisterActivity.this, url, null, new WeChatTokenCallback());
	}

	class WeChatTokenCallback extends HttpCallback {

		@Override
		public void onRequestBefore() {

		}

		@Override
		public void onFailure(Request request, Exception exception) {
			onThirdPartyLoginFailed();
		}

		@Override
		public void onSuccess(Response response, Object input) {
			try {
				JSONObject jsonObject = new JSONObject((String) input);
				// optString yields an empty string for a missing key, so the user-info request is
				// still sent even if the token response lacked these fields.
				String accessToken = jsonObject.optString("access_token");
				String openid = jsonObject.optString("openid");
				requestWeChatUserInfo(accessToken, openid);
			} catch (Exception ex) {
				onThirdPartyLoginFailed();
			}
		}

		@Override
		public void onError(Response response, int errorCode, Exception e) {
			ToastUtils2.showShortToast(RegisterActivity.this, "登录失败:" + response.toString());
		}
	}

	/**
	 * Second WeChat step: its callback turns the profile into a SocialUser for
	 * loginWithSocialAccount.
	 */
	void requestWeChatUserInfo(String accessToken, String openId) {
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId ;
		OkHttpHelper.getinstance().post(RegisterActivity.this, url, null, new WeChatUserInfoCallback());
	}

	class WeChatUserInfoCallback extends HttpCallback {

		@Override
		public void onRequestBefore() {

		}

		@Override
		public void onFailure(Request request, Exception exception) {
			onThirdPartyLoginFailed();
		}

		@Override
		public void onSuccess(Response response, Object input) {
			try {
				JSONObject jsonObject = new JSONObject((String) input);
				SocialUser user = new SocialUser();
				user.openId = jsonObject.optString("openid");
				user.platType = SocialUser.PLAT_WECHAT;
				user.nickname = jsonObject.optString("nickname");
				// The user is posted to the handler and not logged in directly, so
				// loginWithSocialAccount runs from the handler on the main looper.
				Message msg = handler.obtainMessage(MSG_SOCIAL_LOGIN);
				msg.obj = user;
				handler.sendMessage(msg);
			}catch(Exception ex) {
				onThirdPartyLoginFailed();
			}
		}

		@Override
		public void onError(Response response, int errorCode, Exception e) {
			ToastUtils2.showShortToast(RegisterActivity.this, "登录失败:" + response.toString());
		}
	}


	//-------------------------------------------- QQ login area begin ----------------------------

	private Tencent tencent;
	private QqAuthListener qqListener;
	private String qqOpenId;
	/**
	 * Receives the QQ profile; the openid comes from qqOpenId, which QqAuthListener sets before it
	 * asks for the user info.
	 */
	private IUiListener qqUserInfoListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			JSONObject json = (JSONObject) o;
			SocialUser user = new SocialUser();
			user.openId = qqOpenId;
			user.platType = SocialUser.PLAT_QQ;
			user.nickname = json.optString("nickname");
			Message msg = handler.obtainMessage(MSG_SOCIAL_LOGIN);
			msg.obj = user;
			handler.sendMessage(msg);
		}

		@Override
		public void onError(UiError uiError) {

		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * A new Tencent instance is created on each click, and the login screen is opened only when
	 * its session is not already valid.
	 */
	private void loginWithQq() {
		tencent = Tencent.createInstance(AppConfig.QQ_APP_ID_TWO, this.getApplicationContext());
		qqListener = new QqAuthListener();
		if (!tencent.isSessionValid()) {
			tencent.login(this, "all", qqListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ssoLoginPending makes sure only a result that follows loginWithWeibo is forwarded to the
		// Weibo SSO handler, and only once.
		if (ssoHandler != null && ssoLoginPending) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			ssoLoginPending = false;
		}

		// request code of the QQ login result
		if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode,resultCode,data,qqListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Needs the openid and access token that QqAuthListener.onComplete installed on tencent, so it
	 * must run after a completed QQ login.
	 */
	private void requestQqUserInfo() {
		UserInfo info = new UserInfo(this, tencent.getQQToken());
		info.getUserInfo(qqUserInfoListener);
	}


	/**
	 * Handles the QQ login result: a null result counts as failure; otherwise the openid, token
	 * and expiry are installed on tencent before the profile request, which needs them.
	 */
	private class QqAuthListener implements IUiListener {

		@Override
		public void onComplete(Object arg0) {
			if(arg0 == null){
				onThirdPartyLoginFailed();
			}else {
				JSONObject json = (JSONObject) arg0;
				qqOpenId = json.optString("openid");
				String accessToken = json.optString("access_token");
				String expires = json.optString("expires_in");
				tencent.setOpenId(qqOpenId);
				tencent.setAccessToken(accessToken, expires);
				requestQqUserInfo();
			}
		}

		@Override
		public void onCancel() {
			// Cancelling only closes the dialog, with no failure toast.
			dismissLoadingDialog();
		}

		@Override
		public void onError(UiError arg0) {
			onThirdPartyLoginFailed();
		}
	}

	//--------------------------------------- QQ login area end --------------------------------------

	//-----------------------------------------weibo login area ---------------------------------

	private SsoHandler ssoHandler;
	/**
	 * Stored here because the Weibo profile response is read in WeiboUserInfoCallback, which takes
	 * the openid from this field.
	 */
	private String weiboUid;
	private boolean ssoLoginPending = false;

	/**
	 * The flag is set before authorize so that onActivityResult forwards the SSO result to
	 * ssoHandler.
	 */
	private void loginWithWeibo() {
		ssoLoginPending = true;
		ssoHandler.authorize(new WeiboAuthCallback());
	}

	private void requestWeiboUserInfo(String accessToken, String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("uid", uid);

		// The token and uid go in the query string of a GET request.
		String url = "https://api.weibo.com/2/users/show.json?access_token=" + accessToken + "&uid=" + uid;
		OkHttpHelper.getinstance().get(RegisterActivity.this, url, new WeiboUserInfoCallback());
	}

	/**
	 * Shared failure path for all three providers: closes the dialog and shows one generic toast.
	 */
	private void onThirdPartyLoginFailed() {
		loadingDialog.dismiss();
		ToastUtils2.showShortToast(RegisterActivity.this, "第三方登录失败");
	}

	private void dismissLoadingDialog() {
		loadingDialog.dismiss();
	}

	private class WeiboAuthCallback implements WeiboAuthListener{
		@Override
		public void onComplete(Bundle bundle) {
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
			// An invalid session, for example when the bundle lacks a token, is treated as failure
			// before any profile request is made.
			if (accessToken.isSessionValid()) {
				weiboUid = accessToken.getUid();
				String token = accessToken.getToken();
				requestWeiboUserInfo(token, weiboUid);
			} else {
				onThirdPartyLoginFailed();
			}
		}

		@Override
		public void onCancel() {
			dismissLoadingDialog();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.e("CXL", e.getMessage());
			onThirdPartyLoginFailed();
		}
	}

	class WeiboUserInfoCallback extends HttpCallback {
		@Override
		public void onRequestBefore() {

		}

		@Override
		public void onFailure(Request request, Exception exception) {
			onThirdPartyLoginFailed();
		}

		@Override
		public void onSuccess(Response response, Object input) {
			try {
				JSONObject jsonObject = new JSONObject((String) input);
				SocialUser user = new SocialUser();
				user.openId = weiboUid;
				user.platType = SocialUser.PLAT_WEIBO;
				// Weibo returns the display name under "name", not "nickname".
				user.nickname = jsonObject.optString("name");

				Message msg = handler.obtainMessage(MSG_SOCIAL_LOGIN);
				msg.obj = user;
				handler.sendMessage(msg);
			}catch(Exception ex) {
				onThirdPartyLoginFailed();
			}
		}

		@Override
		public void onError(Response response, int errorCode, Exception e) {
			ToastUtils2.showShortToast(RegisterActivity.this, "登录失败:" + response.toString());
		}
	}

	//------------------------------------- weibo login area end ------------------------------

	void loginWithSocialAccount(SocialUser user) {
		// plat_type is sent as a decimal string, for example "2" for a WeChat user, so the server
		// can tell the three providers apart.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("openid", user.openId);
		params.put("plat_type", user.platType + "");
		params.put("nickname", user.nickname);

		OkHttpHelper.getinstance().post(RegisterActivity.this, "http://api.player-service.example/api/auth/social_auth", params, new SocialLoginCallback());
	}

	/**
	 * Mirrors the phone login result handling, but marks the session as "third" and calls the
	 * live-service login without a callback. Failures are shown as toasts that include the
	 * exception text.
	 */
	class SocialLoginCallback extends HttpCallback {
		@Override
		public void onRequestBefore() {

		}

		@Override
		public void onFailure(Request request, Exception exception) {
			ToastUtils2.showShortToast(RegisterActivity.this, "登录失败 " + exception);
		}

		@Override
		public void onSuccess(Response response, Object input) {
			try {
				JSONObject jsonObject = new JSONObject((String) input);
				int code = jsonObject.getInt("ret");
				if (code == 0) {
					UserSession userSession = UserSession.getInstance();
					JSONObject result = jsonObject.getJSONObject("data");
					userSession.setName(result.getString("nickname"));
					userSession.setUid(result.getString("uid"));
					userSession.setAccessToken(result.getString("access_token"));
					userSession.setRefreshToken(result.getString("refresh_token"));
					userSession.setCoins(result.getLong("coin"));
					userSession.setAvatar(result.getString("avatar"));
					userSession.setLoginType("third");
					LiveLogin.loginOpenId(RegisterActivity.this, userSession.getUid());
					Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new BaseItem());
					UserDao userDao = UserDao.getInstance(RegisterActivity.this);
					userDao.addUser(userSession);
					finish();
				} else {
					ToastUtils2.showShortToast(RegisterActivity.this, jsonObject.getString("res_info"));
				}
			} catch (Exception e) {
				ToastUtils2.showShortToast(RegisterActivity.this, "登录失败Exception " + e);
			}
		}

		@Override
		public void onError(Response response, int errorCode, Exception e) {
			ToastUtils2.showShortToast(RegisterActivity.this, "登录失败OnError " + e);
		}
	}


	/**
	 * Carries one provider's identity to loginWithSocialAccount; PLAT_QQ, PLAT_WECHAT and
	 * PLAT_WEIBO are the plat_type values sent to the server.
	 */
	public class SocialUser {
		public static final int PLAT_QQ = 1;
		public static final int PLAT_WECHAT = 2;
		public static final int PLAT_WEIBO = 3;

		public String openId;
		public String nickname;
		public int platType;
		public String token;
		public String avatarUrl;
		public String unionId;
	}


	/**
	 * Only MSG_SOCIAL_LOGIN starts work; the two dialog messages just dismiss the loading dialog,
	 * and unknown codes are ignored.
	 */
	class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SOCIAL_LOGIN:
					SocialUser user = (SocialUser) msg.obj;
					loginWithSocialAccount(user);
					break;
				case MSG_DISMISS_DIALOG:
					loadingDialog.dismiss();
					break;
				case MSG_CANCEL_DIALOG:
					loadingDialog.dismiss();
					break;
				default:
					break;
			}
		}
	}
}
