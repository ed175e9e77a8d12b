/*
 * Runs the login screen, which signs the user in either with phone and password or through QQ,
 * WeChat or Weibo. The phone path posts straight to the app server. Each social path first
 * collects a ThirdPartyUser from the platform, then posts MSG_SOCIAL_LOGIN to LoginHandler, which
 * calls submitSocialLogin. A successful login fills the UserSession singleton, starts LiveLogin,
 * posts LoginSuccessEvent, stores the user with UserDao, sets result code 2 and finishes the
 * activity. If the server returns no avatar, the platform avatar is downloaded, saved to external
 * storage and uploaded through Qiniu. The wechatLoginPending and weiboLoginPending flags tie each
 * launched authorization to its returning result.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qualelio.vrpdlplayer.AppConfig;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.LoginSuccessEvent;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.Md5Utils;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;
import com.qualelio.vrpdlplayer.widget.TitleBar;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The three social logins share one loadingDialog and one handler. Each of them reports failure
 * through onThirdPartyLoginFailed and cancellation through dismissLoadingDialog.
 */
public class LoginActivity extends Activity {

    /**
     * phoneEdit and passwordEdit feed both the enable check in the password watcher and the phone
     * login request. loginButton's enabled state is changed only in that watcher.
     */
    private EditText phoneEdit;
    private EditText passwordEdit;
    private ImageView pwdHintIcon;
    private TextView loginButton;
    private TextView registerText;
    private TextView findPwdText;
    private LinearLayout qqLoginButton;
    private LinearLayout wechatLoginButton;
    private LinearLayout weiboLoginButton;
    private TitleBar titleBar;

    /**
     * passwordVisible flips on each tap of pwdHintIcon and picks the input type given to
     * passwordEdit. It starts false, so the first tap reveals the password.
     */
    private boolean passwordVisible = false;
    private UserDao userDao;
    private LoadingDialog loadingDialog;

    /**
     * MSG_SOCIAL_LOGIN carries a ThirdPartyUser in msg.obj and leads to submitSocialLogin. The
     * other two codes only dismiss loadingDialog in LoginHandler.
     */
    private static final int MSG_SOCIAL_LOGIN = 1;
    private static final int MSG_DISMISS_DIALOG = 2;
    private static final int MSG_LOGIN_FAILED = 3;

    /**
     * LoginHandler uses the no-argument Handler constructor, so it binds to the looper of the
     * thread that creates it in onCreate. Social profiles posted to it are therefore submitted
     * from that thread's queue, whichever thread the profile callback ran on.
     */
    private Handler handler;

    private String infoExtra;

    /**
     * ssoHandler is built once in onCreate. loginWithWeibo calls authorize on it, and
     * onActivityResult forwards the returning result to it while weiboLoginPending is set.
     */
    private SsoHandler ssoHandler;
    private IWXAPI wxApi;

    private UploadManager uploadManager;

    /**
     * These three fields carry the avatar upload chain. submitSocialLogin sets avatarUrl,
     * saveMyBitmap sets savedAvatarPath and fetchUploadToken sets uploadToken, and uploadAvatar
     * reads the last two. Each field is set just before the next step starts, so the steps must
     * run in that order.
     */
    private String uploadToken;
    private String savedAvatarPath;
    private String avatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.compat(this, Color.BLACK);
        setContentView(R.layout.activity_login);
        // infoExtra is null when the starting intent has no "info" extra.
        infoExtra = getIntent().getStringExtra("info");
        initViews();
        initListeners();
        // Listeners are attached on the line above, but no click can be delivered until onCreate
        // returns on the main thread. So handler is already set before any social callback can
        // post to it.
        handler = new LoginHandler();
        // AuthInfo bundles the Weibo app key, the redirect URL and the comma-separated list of
        // requested Weibo permissions. SsoHandler uses it when authorize is called.
        AuthInfo authInfo = new AuthInfo(this, AppConfig.QQ_APP_ID_ONE, "http://www.weibo.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(this, authInfo);
        initWeChat();

        // The Qiniu upload config uses chunks of 512 * 1024 = 524288 bytes, a put threshold of 5 *
        // 1024 * 1024 = 5242880 bytes, a 10-second connect timeout, a 60-second response timeout,
        // HTTPS and fixed zone0. The second recorder call replaces the first, so no resume
        // recorder is set.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)
                .putThreshhold(1024 * 1024 * 5)
                .connectTimeout(10)
                .useHttps(true)
                .responseTimeout(60)
                .recorder(null)
                .recorder(null, null)
                .zone(com.qiniu.android.common.FixedZone.zone0)
                .build();
        uploadManager = new UploadManager(config);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.display(4);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText("登录");
        titleBar.getTitleText().setTextColor(Color.BLACK);
        titleBar.getLeftIcon().setImageResource(R.drawable.back);
        titleBar.getLeftText().setText("返回");
        titleBar.getLeftText().setTextColor(Color.BLACK);

        titleBar.getRightText().setVisibility(View.GONE);

        // Going back from the title bar reports the current login state with result code 2 before
        // finishing. onKeyDown does the same for the back key, so the caller always receives a
        // state, whether or not login succeeded.
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserSession session = UserSession.getInstance();
                LoginActivity.this.setResult(2, new Intent()
                        .putExtra("login_state", session.getLoginState()));
                finish();
            }
        });
        phoneEdit = (EditText) findViewById(R.id.phon_et);
        passwordEdit = (EditText) findViewById(R.id.pass_et);
        loginButton = (TextView) findViewById(R.id.loading_tv);
        registerText = (TextView) findViewById(R.id.phon_rjs);
        findPwdText = (TextView) findViewById(R.id.find_pwd);
        pwdHintIcon = (ImageView) findViewById(R.id.pwd_hint);
        qqLoginButton = (LinearLayout) findViewById(R.id.btn_login_qq);
        wechatLoginButton = (LinearLayout) findViewById(R.id.btn_login_weixin);
        weiboLoginButton = (LinearLayout) findViewById(R.id.btn_login_sian_weibo);
        // The dialog can be cancelled by the user, but its cancel listener does nothing.
        // Cancelling only hides the dialog; any request already in flight still completes and may
        // still log the user in.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    private void initListeners() {
        pwdHintIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    pwdHintIcon.setImageResource(R.mipmap.pwd_show_icon);
                    // setInputType replaces the whole type, so the class TEXT flag has to be
                    // included with each variation.
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    pwdHintIcon.setImageResource(R.mipmap.pwd_hide_icon);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // The enable check runs only when the password text changes, and it reads the phone text
        // as it stands at that moment. For example, with phone "13800000000", a fifth password
        // character leaves the button disabled and the sixth enables it.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is read from passwordEdit rather than from s; both hold the same
                // text.
                int codeLength = passwordEdit.getText().toString().length();
                String phoneString = phoneEdit.getText().toString();
                if (!TextUtils.isEmpty(phoneString) && codeLength >= 6) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });

        // Registration and password recovery finish this activity without calling setResult, so
        // the caller receives the default RESULT_CANCELED from these paths.
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, FindPwdActivity.class);
                startActivity(intent);
                finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DensityUtils.isMobileNO decides validity. On rejection only the phone field is
                // cleared, and that does not re-run the password watcher.
                if (!DensityUtils.isMobileNO(phoneEdit.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "手机号非法", Toast.LENGTH_SHORT).show();
                    phoneEdit.setText("");
                } else {
                    // TreeMap keeps the parameters sorted by key, so "password" comes before
                    // "username".
                    TreeMap<String, String> params = new TreeMap<>();
                    final String phone = phoneEdit.getText().toString();
                    String pwd = passwordEdit.getText().toString();
                    params.put("username", phone);
                    // The server receives Md5Utils.md5 of the typed password, not the raw text.
                    params.put("password", Md5Utils.md5(pwd));
                    // The phone path shows no loadingDialog, unlike the social paths.
                    OkHttpHelper.getinstance().post(LoginActivity.this, "https://api.app-server.example/api/auth/login", params, new HttpCallback() {
                        @Override
                        public void onRequestBefore() {
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            ToastUtils2.showShortToast(LoginActivity.this, "登录失败 " + e);
                        }

                        @Override
                        public void onSuccess(Response response, Object t) {
                            try {
                                // A "ret" of 0 means success; any other value shows the server's
                                // res_info. A missing field inside data throws JSONException into
                                // the catch below, and by then the session may already be partly
                                // filled.
                                JSONObject json = new JSONObject((String) t);
                                int errno = json.getInt("ret");
                                if (errno == 0) {
                                    final UserSession session = UserSession.getInstance();
                                    JSONObject data = json.getJSONObject("data");
                                    session.setName(data.getString("nickname"));
                                    session.setUid(data.getString("uid"));
                                    session.setAccessToken(data.getString("access_token"));
                                    session.setRefreshToken(data.getString("refresh_token"));
                                    session.setCoins(data.getLong("coin"));
                                    session.setAvatar(data.getString("avatar"));
                                    session.setLoginType("phone");
                                    // The LiveLogin sign-in is not awaited, because the activity
                                    // finishes just below. On failure it is retried once through
                                    // the overload without a callback, so the retry's outcome is
                                    // not observed.
                                    LiveLogin.loginOpenId(LoginActivity.this, session.getUid(), new LoginCallback() {
                                        @Override
                                        public void onLoginSuccess() {
                                            BrivaRixUser.saveOpenId(session.getUid());
                                        }

                                        @Override
                                        public void onLoginFailed(int i, String s) {
                                            LiveLogin.loginOpenId(LoginActivity.this, session.getUid());
                                        }
                                    });

                                    // The order is: toast, LoginSuccessEvent for subscribers,
                                    // UserDao persistence of the filled session, result code 2
                                    // with the login state, and then finish.
                                    ToastUtils2.showLongToast(LoginActivity.this, "登录成功");
                                    EventBus.getDefault().post(new LoginSuccessEvent());
                                    UserDao.getInstance(LoginActivity.this).addUser(session);
                                    LoginActivity.this.setResult(2, new Intent()
                                            .putExtra("login_state", session.getLoginState()));
                                    finish();
                                } else {
                                    ToastUtils2.showShortToast(LoginActivity.this, json.getString("res_info"));
                                }
                            } catch (Exception e) {
                                ToastUtils2.showShortToast(LoginActivity.this, "登录失败Exception " + e);
                            }
                        }

                        @Override
                        public void onError(Response response, int errorCode, Exception e) {
                            ToastUtils2.showShortToast(LoginActivity.this, "登录失败OnError " + e);
                        }
                    });
                }
            }
        });

        // Each social button shows loadingDialog before starting its platform flow. Failure and
        // cancel callbacks dismiss it again.
        qqLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loginWithQq();
            }
        });

        wechatLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loginWithWeChat();
            }
        });

        weiboLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loginWithWeibo();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng page end and pause calls pair with the start and resume calls in onResume, so
        // analytics time this screen while it is visible.
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
        // The WeChat result is collected in onResume because the authorization happens in the
        // WeChat app. It returns here by resuming this activity, and the response is fetched from
        // VRApplication.
        handleWeChatResult();
    }

    private void initWeChat() {
        // The API is created on the application context with signature checking on and then
        // registered with the same app id. sendReq depends on this being done in onCreate.
        wxApi = WXAPIFactory.createWXAPI(VRApplication.getApp(), AppConfig.WECHAT_APP_ID, true);
        wxApi.registerApp(AppConfig.WECHAT_APP_ID);
    }

    /**
     * wechatLoginPending is set only when a request was actually sent. handleWeChatResult clears
     * it after one check, so later resumes do not reprocess the response.
     */
    private boolean wechatLoginPending = false;

    private void loginWithWeChat() {
        // Both an installed WeChat and API support are required. Otherwise the dialog is dismissed
        // and a toast asks the user to get WeChat.
        if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
            wechatLoginPending = true;
            final SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope is what lets the later sns/userinfo call return nickname
            // and avatar.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_aifuns";
            wxApi.sendReq(req);
        } else {
            loadingDialog.dismiss();
            ToastUtils2.showShortToast(this, "请先下载微信");
        }
    }

    private void handleWeChatResult() {
        // A null response while a login is pending counts as failure. A non-null one has its code
        // exchanged for an access token.
        final SendAuth.Resp resp = VRApplication.getApp().getResp();
        if (wechatLoginPending) {
            if (resp != null) {
                requestWeChatToken(resp.code);

            } else {
                onThirdPartyLoginFailed();
            }
            wechatLoginPending = false;
        }
    }

    private void requestWeChatToken(String code) {
        // The authorization code is exchanged with grant_type authorization_code. The app id and
        // secret come from AppConfig, and the request is sent as a POST with no body parameters.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + AppConfig.WECHAT_APP_ID
                + "&secret=" + AppConfig.WECHAT_APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        OkHttpHelper.getinstance().post(LoginActivity.this,
                url, null, new WeChatTokenCallback());
    }

    class WeChatTokenCallback extends HttpCallback {

        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception errorMsg) {
            onThirdPartyLoginFailed();
        }

        @Override
        public void onSuccess(Response response, Object t) {
            //微信请求accesstoken回调
            try {
                JSONObject jsonObject = new JSONObject((String) t);
                // optString returns "" for a missing key. An error body without access_token
                // therefore still reaches requestWeChatUserInfo, with empty token and openid,
                // instead of failing here.
                String token = jsonObject.optString("access_token");
                String openId = jsonObject.optString("openid");
                requestWeChatUserInfo(token, openId);
            } catch (Exception e) {
                onThirdPartyLoginFailed();
            }
        }

        @Override
        public void onError(Response response, int errorCode, Exception e) {
            ToastUtils2.showShortToast(LoginActivity.this, "登录失败:" + response.toString());
        }
    }

    void requestWeChatUserInfo(String token, String openId) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token
                + "&openid=" + openId;
        OkHttpHelper.getinstance().post(LoginActivity.this,
                url, null, new WeChatUserInfoCallback());
    }

    class WeChatUserInfoCallback extends HttpCallback {

        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception errorMsg) {
            onThirdPartyLoginFailed();
        }

        @Override
        public void onSuccess(Response response, Object t) {
            //微信请求userinfo回调
            try {
                // The WeChat profile fields openid, nickname, headimgurl and unionid fill the
                // ThirdPartyUser, with platform code 2.
                JSONObject jsonObject = new JSONObject((String) t);
                ThirdPartyUser user = new ThirdPartyUser();
                user.openId = jsonObject.optString("openid");
                user.platformType = ThirdPartyUser.PLATFORM_WECHAT;
                user.nickname = jsonObject.optString("nickname");
                user.avatarUrl = jsonObject.optString("headimgurl");
                user.unionId = jsonObject.optString("unionid");
                // The user is handed to LoginHandler rather than submitted directly, so
                // submitSocialLogin runs from the handler's thread.
                final Message msg = handler.obtainMessage(MSG_SOCIAL_LOGIN);
                msg.obj = user;
                handler.sendMessage(msg);
            } catch (Exception e) {
                onThirdPartyLoginFailed();
            }
        }

        @Override
        public void onError(Response response, int errorCode, Exception e) {
            ToastUtils2.showShortToast(LoginActivity.this, "登录失败:" + response.toString());
        }
    }

    private void loginWithQq() {
        // A fresh Tencent instance and listener are created on each click. onActivityResult passes
        // the current qqLoginListener, so the latest attempt receives the result.
        tencent = Tencent.createInstance(AppConfig.QQ_APP_ID_TWO, getApplicationContext());
        qqLoginListener = new QqLoginListener();
        tencent.login(this, "all", qqLoginListener);
    }

    private QqLoginListener qqLoginListener;

    private class QqLoginListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            //qq获取授权成功
            if (o == null) {
                onThirdPartyLoginFailed();
            } else {
                // openid is kept in qqOpenId because qqUserInfoListener builds the user from it
                // later. setOpenId and setAccessToken must run before fetchQqUserInfo reads
                // tencent.getQQToken.
                JSONObject jsonObject = (JSONObject) o;
                qqOpenId = jsonObject.optString("openid");
                String accessToken = jsonObject.optString("access_token");
                String expires = jsonObject.optString("expires_in");
                tencent.setOpenId(qqOpenId);
                tencent.setAccessToken(accessToken, expires);
                requestQqUnionId(accessToken);
            }
        }

        @Override
        public void onError(UiError uiError) {
            onThirdPartyLoginFailed();
        }

        /**
         * Cancelling only dismisses the dialog, with no failure toast.
         */
        @Override
        public void onCancel() {
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Weibo results are forwarded only while a Weibo login is pending, and the flag is cleared
        // after the first forward.
        if (ssoHandler != null && weiboLoginPending) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            weiboLoginPending = false;
        }
        // Only results with requestCode 11101 are passed to Tencent.onActivityResultData, together
        // with the current qqLoginListener.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Tencent tencent;
    private String qqOpenId;
    private String qqUnionId;

    /**
     * The unionid=1 query asks the QQ endpoint to include a unionid. The parser in onSuccess takes
     * it as the last value in the body.
     */
    private void requestQqUnionId(String accessToken) {
        String url = "https://graph.QQ.com/oauth2.0/me?access_token="
                + accessToken + "&unionid=1";
        OkHttpHelper.getinstance().get(this, url, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception errorMsg) {
                ToastUtils2.showShortToast(LoginActivity.this, "QQ获取unionid失败 " + errorMsg);
            }

            @Override
            public void onSuccess(Response response, Object t) {
                // the union id is the quoted value after the last colon of the response
                String unionIdStr = (String) t;
                // Example: the body callback( {"client_id":"A","openid":"B","unionid":"C"} );
                // splits on ":" with a last piece of "C"} );. Splitting that on quotes gives "", C
                // and } );, so index 1 yields C.
                String[] unionIds = unionIdStr.split(":");
                unionIdStr = unionIds[unionIds.length - 1];
                unionIds = unionIdStr.split("\"");
                qqUnionId = unionIds[1];
                // User info is fetched only after qqUnionId is set, because qqUserInfoListener
                // copies it into the user.
                fetchQqUserInfo();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                ToastUtils2.showShortToast(LoginActivity.this, "QQ获取unionid失败 " + e);
            }
        });
    }

    /**
     * Builds the QQ user from the profile's nickname and figureurl_qq_1, plus the qqOpenId and
     * qqUnionId stored earlier in the chain, with platform code 1.
     */
    private IUiListener qqUserInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            //qq获取用户信息成功
            JSONObject jsonObject = (JSONObject) o;
            ThirdPartyUser user = new ThirdPartyUser();
            user.openId = qqOpenId;
            user.platformType = ThirdPartyUser.PLATFORM_QQ;
            user.nickname = jsonObject.optString("nickname");
            user.avatarUrl = jsonObject.optString("figureurl_qq_1");
            user.unionId = qqUnionId;
            final Message msg = handler.obtainMessage(MSG_SOCIAL_LOGIN);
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

    private void fetchQqUserInfo() {
        // tencent.getQQToken carries the openid and access token set in
        // QqLoginListener.onComplete.
        UserInfo userInfo = new UserInfo(this, tencent.getQQToken());
        userInfo.getUserInfo(qqUserInfoListener);
    }

    private boolean weiboLoginPending = false;
    private String weiboUid;

    private void loginWithWeibo() {
        //微博获取授权初始化
        weiboLoginPending = true;
        // The authorization result returns through onActivityResult, which forwards it to
        // ssoHandler because weiboLoginPending is now true.
        ssoHandler.authorize(new WeiboAuthCallback());
    }

    private class WeiboAuthCallback implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle bundle) {
            //微博获取授权成功
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
            // An invalid session, such as one with a missing or expired token, fails the login
            // instead of requesting the profile.
            if (token.isSessionValid()) {
                // weiboUid is stored in a field because WeiboUserInfoCallback uses it as both
                // openId and unionId.
                weiboUid = token.getUid();
                String accessToken = token.getToken();
                requestWeiboUserInfo(accessToken, weiboUid);
            } else {
                onThirdPartyLoginFailed();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.e("CXL", e.getMessage());
            onThirdPartyLoginFailed();
        }

        @Override
        public void onCancel() {
            dismissLoadingDialog();
        }
    }

    private void requestWeiboUserInfo(String accessToken, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("uid", uid);
        OkHttpHelper.getinstance().get(this,
                "https://api.weibo.com/2/users/show.json?access_token=" + accessToken + "&uid=" + uid, new WeiboUserInfoCallback());
    }

    class WeiboUserInfoCallback extends HttpCallback {

        @Override
        public void onRequestBefore() {

        }

        @Override
        public void onFailure(Request request, Exception errorMsg) {
            onThirdPartyLoginFailed();
        }

        @Override
        public void onSuccess(Response response, Object t) {
            //微博获取用户信息回调
            try {
                JSONObject jsonObject = new JSONObject((String) t);
                ThirdPartyUser user = new ThirdPartyUser();
                user.openId = weiboUid;
                user.platformType = ThirdPartyUser.PLATFORM_WEIBO;
                // Weibo's name and profile_image_url become the nickname and avatar URL, with
                // platform code 3.
                user.nickname = jsonObject.optString("name");
                user.avatarUrl = jsonObject.optString("profile_image_url");
                user.unionId = weiboUid;
                final Message msg = handler.obtainMessage(MSG_SOCIAL_LOGIN);
                msg.obj = user;
                handler.sendMessage(msg);
            } catch (Exception e) {
                onThirdPartyLoginFailed();
            }
        }

        @Override
        public void onError(Response response, int errorCode, Exception e) {
            ToastUtils2.showShortToast(LoginActivity.this, "登录失败:" + response.toString());
        }
    }

    /**
     * Failures dismiss the dialog and show a toast; cancellations use dismissLoadingDialog, which
     * shows no toast.
     */
    private void onThirdPartyLoginFailed() {
        loadingDialog.dismiss();
        ToastUtils2.showShortToast(this, "第三方登录失败");
    }

    private void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    /**
     * Sends the platform identity to the app server, sorted by key as nickname, openid, plat_type,
     * union_id. plat_type is the platform code as text, "1", "2" or "3", and the avatar URL is not
     * sent.
     */
    void submitSocialLogin(final ThirdPartyUser user) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("openid", user.openId);
        params.put("plat_type", "" + user.platformType);
        params.put("nickname", user.nickname);

        params.put("union_id", user.unionId);
        OkHttpHelper.getinstance().post(this, "http://api.app-server.example/api/auth/social_auth", params, new HttpCallback() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils2.showShortToast(LoginActivity.this, "登录失败 " + e);
            }

            @Override
            public void onSuccess(Response response, Object t) {
                try {
                    JSONObject json = new JSONObject((String) t);
                    int errno = json.getInt("ret");
                    if (errno == 0) {
                        final UserSession session = UserSession.getInstance();
                        JSONObject data = json.getJSONObject("data");
                        session.setName(data.getString("nickname"));
                        session.setUid(data.getString("uid"));
                        session.setAccessToken(data.getString("access_token"));
                        session.setRefreshToken(data.getString("refresh_token"));
                        session.setCoins(data.getLong("coin"));
                        // optString returns "" when avatar is missing. Example: server avatar ""
                        // with a non-empty WeChat headimgurl sets the session avatar to that URL
                        // and starts the upload chain. If both are empty, the session gets "".
                        String avatar = data.optString("avatar");
                        if (avatar == null || avatar.isEmpty()) {
                            if (user.avatarUrl != null && !user.avatarUrl.isEmpty()) {
                                session.setAvatar(user.avatarUrl);
                                avatarUrl = user.avatarUrl;
                                // loadAvatarToLocal runs asynchronously and continues after
                                // finish() below. It depends on the access token already set on
                                // the session above.
                                loadAvatarToLocal();
                            } else {
                                session.setAvatar(avatar);
                            }
                        } else {
                            session.setAvatar(avatar);
                        }
                        // "third" marks a social login, where the phone path uses "phone".
                        session.setLoginType("third");
                        LiveLogin.loginOpenId(LoginActivity.this, session.getUid(), new LoginCallback() {
                            @Override
                            public void onLoginSuccess() {
                                BrivaRixUser.saveOpenId(session.getUid());
                            }

                            @Override
                            public void onLoginFailed(int i, String s) {
                                LiveLogin.loginOpenId(LoginActivity.this, session.getUid());
                            }
                        });

                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        UserDao.getInstance(LoginActivity.this).addUser(session);
                        LoginActivity.this.setResult(2, new Intent()
                                .putExtra("login_state", session.getLoginState()));
                        finish();
                    } else {
                        ToastUtils2.showShortToast(LoginActivity.this, json.getString("res_info"));
                    }
                } catch (Exception e) {
                    ToastUtils2.showShortToast(LoginActivity.this, "登录失败Exception " + e);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                loadingDialog.dismiss();
                ToastUtils2.showShortToast(LoginActivity.this, "登录失败OnError " + e);
            }
        });
    }

    class LoginHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Only MSG_SOCIAL_LOGIN does work beyond dismissing the dialog; unknown codes are
            // ignored.
            switch (msg.what) {
                case MSG_SOCIAL_LOGIN:
                    ThirdPartyUser user = (ThirdPartyUser) msg.obj;
                    submitSocialLogin(user);
                    break;
                case MSG_DISMISS_DIALOG:
                    loadingDialog.dismiss();
                    break;
                case MSG_LOGIN_FAILED:
                    loadingDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Back consumes the key event after reporting the login state with result code 2. Other keys
     * fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                UserSession session = UserSession.getInstance();
                LoginActivity.this.setResult(2, new Intent()
                        .putExtra("login_state", session.getLoginState()));
                finish();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * An inner, non-static class, so instances hold a reference to the activity. The platform
     * constants are sent as plat_type by submitSocialLogin.
     */
    public class ThirdPartyUser {
        public int platformType;
        public String openId;
        public String thirdPartyToken;
        public String nickname;
        public String avatarUrl;
        public String extraInfo;
        public String unionId;

        public final static int PLATFORM_QQ = 1;
        public final static int PLATFORM_WECHAT = 2;
        public final static int PLATFORM_WEIBO = 3;
    }

    /**
     * The image is loaded without a target view. Only onLoadingComplete continues the chain, by
     * saving the bitmap and then requesting an upload token; failure or cancel stops it without
     * notice.
     */
    private void loadAvatarToLocal() {
        ImageLoader.getInstance().loadImage(avatarUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                saveMyBitmap(bitmap);
                fetchUploadToken();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    public void saveMyBitmap(Bitmap bitmap) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String time = sdf.format(date);
        // The folder DCIM/Photo under external storage is created with mkdirs if it does not
        // exist.
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Photo");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name is a 14-digit timestamp from the yyyyMMddHHmmss pattern, so two saves
        // within the same second reuse one name.
        savedAvatarPath = file.getAbsolutePath() + "/" + time + ".png";
        Log.e("cwvewc", savedAvatarPath);
        File f = new File(file.getAbsolutePath() + "/" + time + ".png");
        ConfigPrefs.putString(this, PrefKeys.AVATAR_PATH, "file://" + savedAvatarPath);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The image is written only when both the bitmap and the stream exist, as JPEG at quality
        // 100. Flush and close failures are only printed.
        if (null != bitmap && null != fOut) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void fetchUploadToken() {
        OkHttpHelper helper = OkHttpHelper.getinstance();
        UserSession session = UserSession.getInstance();
        Map<String, String> headers = new HashMap<>();
        // The bearer header uses the access token that submitSocialLogin stored in the session
        // before starting this chain.
        headers.put("Authorization", "Bearer " + session.getAccessToken());
        helper.post(this, "https://api.app-server.example/api/avatar/token", null, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils2.showLongToast(LoginActivity.this, "获取token失败");
            }

            @Override
            public void onSuccess(Response response, Object t) {
                try {
                    JSONObject resJson = new JSONObject((String) t);
                    int ret = resJson.getInt("ret");
                    if (ret == 0) {
                        JSONObject dataJson = resJson.getJSONObject("data");
                        // The token is stored in a field before uploadAvatar runs, because
                        // uploadAvatar reads it from there.
                        uploadToken = dataJson.getString("token");
                        uploadAvatar();
                    } else {
                        ToastUtils2.showLongToast(LoginActivity.this, resJson.getString("res_info"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                ToastUtils2.showLongToast(LoginActivity.this, "获取token失败");
            }
        });
    }

    private void uploadAvatar() {
        // The file at savedAvatarPath is uploaded with a null key and no extra options. On an OK
        // response the avatar URL from the response's data is written both to UserDao and to the
        // session, so the two stay in step.
        uploadManager.put(savedAvatarPath, null, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo info, JSONObject r) {
                if (info.isOK()) {
                    try {
                        JSONObject dataJason = r.getJSONObject("data");
                        String avatar = dataJason.getString("avatar");
                        UserDao.getInstance(LoginActivity.this).update(new String[]{"avatar"}, new String[]{avatar});
                        UserSession.getInstance().setAvatar(avatar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils2.showToastAtMainUi(LoginActivity.this, "上传失败");
                }
            }
        }, null);
    }
}
