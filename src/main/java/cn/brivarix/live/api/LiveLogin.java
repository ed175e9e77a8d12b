/*
 * Manages the SDK login session. It signs in by openId through NetWorkWarpper, stores the
 * resulting User or Verify in LocalUser, then logs into NIM and the IM manager. Logout clears all
 * of that and falls back to visitor info. Host apps plug in their login screens through one static
 * OnLoginListener, and the start methods forward to it or show a toast when none is registered. A
 * successful openId login posts RxBus events so other code can refresh login-dependent state and
 * the balance. Most entry points are static; checkLogin, logout and login go through the lazily
 * created singleton.
 */
package cn.brivarix.live.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.PlayActivity;
import cn.brivarix.live.activity.RecommendFollowActivity;
import cn.brivarix.live.activity.usercenter.UserInfoCompActivity;
import cn.brivarix.live.bean.LivePlayExtras;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.QimLoginfo;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.Verify;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.request.PushWarpper;
import cn.brivarix.live.bean.resp.AuthResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.base.BaseResp;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.main.MainActivity;
import cn.brivarix.live.main.im.IMMessageManager;
import cn.brivarix.live.util.IntentCacheData;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class LiveLogin {

    /**
     * 登录界面监听器
     */
    private static OnLoginListener onLoginListener;

    private static LiveLogin loginUtils;

    /**
     * 获取登录类的实例，其中包含对于登录账户的验证，以及简单的登录操作，对于复杂的登录操作，需要自己进行处理
     *
     * @return 整个登录类的实例
     */

    public static synchronized LiveLogin getInstance() {
        // Synchronized, so concurrent first calls create just one instance.
        if (null == loginUtils) {
            loginUtils = new LiveLogin();
        }
        return loginUtils;
    }

    private LiveLogin() {

    }

    /**
     * 退出并清空本地信息
     */
    private static void exitWithClear() {
        //清空保存的登录信息
        LocalUser.clear();
        //退出云信登录
        if (NIMWarpper.hasLogined()) {
            NIMClient.getService(AuthService.class).logout();
        }

        // The IM logout runs whether or not NIM reported a prior login.
        IMMessageManager.logout();

    }

    /**
     * 设置一个登录监听的公共接口<br>
     * 当想跳转第三方登录时，直接调用该接口方法
     */
    public static void setLoginListener(OnLoginListener loginListener) {
        LiveLogin.onLoginListener = loginListener;
    }

    /**
     * 检查是否登录<br>
     *
     * @return 是否登录
     */

    public boolean checkLogin() {
        // Visitors count as not logged in, so a visitor session returns false.
        return !LocalUser.notLoginOrVisitor();
    }

    /**
     * 退出登录账号
     */
    public void logout() {
        // Read before the request so the server logout can send this user's uid.
        final User user = LocalUser.getLocalUser();
        if (LocalUser.notLoginOrVisitor()) {
            // With no real user there is nothing to tell the server, so the visitor info is just
            // written.
            LocalUser.saveVisitroInfo();
        } else {
            // Success and failure both clear local state and restore the visitor, so the local
            // session ends even when the request fails.
            NetWorkWarpper.logout(user.uid, new HttpHandler<BaseResp>() {

                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onSuccess(ServerTip tip, BaseResp resp) {


                    //清空保存的登录信息
                    exitWithClear();
                    LocalUser.saveVisitroInfo();
                }

                @Override
                public void onFailure(ServerTip tip) {
                    super.onFailure(tip);

                    //清空保存的登录信息
                    exitWithClear();
                    LocalUser.saveVisitroInfo();
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                }
            });
        }
    }

    /**
     * 跳转第三方注册的登录页面<br>
     *
     * @param context 上下文
     */
    public static void startLoginPage(Context context) {
        if (null == onLoginListener) {
            ToastUtils.showShort(R.string.brivarix_user_start_login_fail);
        } else {
            onLoginListener.loginPage(context);
        }
    }

    /**
     * 跳转第三方注册的登录页面<br>
     *
     * @param context 上下文
     */
    public static void startLoginPageNewTask(Context context) {
        if (null == onLoginListener) {
            ToastUtils.showShort(R.string.brivarix_user_start_login_fail);
        } else {
            onLoginListener.loginPageNewTask(context);
        }
    }

    /**
     * Same fallback as the other start methods, but calls the listener's loginPageClose.
     */
    public static void startLoginPageClose(Context context) {
        if (null == onLoginListener) {
            ToastUtils.showShort(R.string.brivarix_user_start_login_fail);
        } else {
            onLoginListener.loginPageClose(context);
        }
    }

    /**
     * 关闭登录界面
     */
    public static void closeLoginPage() {
        // Does nothing when no listener is registered, unlike the start methods, which show a
        // toast.
        if (null != onLoginListener) {
            onLoginListener.closeLoginPage();
        }
    }

    /**
     * Completes a login for an already fetched User: saves it, reports the event and logs into NIM
     * and IM. A first-time user (first == 1) is sent to profile completion with recommend_follow
     * queued as the next step, and act stays open. Any other user is routed by goNextActivity, and
     * act is finished.
     */
    public static void logined(Activity act, User user) {
        LocalUser.saveUser(user);
        EventReport.onEvent(act, "act_pre_login_result", "success");

        if (null != user && 1 == user.test) {
            // Users whose test field is 1 subscribe this device to push topic 600.
            PushWarpper.setTopic(act.getApplicationContext(), "600");
        }

        NIMWarpper.login(new LoginInfo(user.netid, user.nettoken));
        IMMessageManager.login(null, new QimLoginfo(user.netid, user.qnettoken));

        if (user.first == 1) {
            IntentCacheData.openRoomFlag = IntentCacheData.NextFlag.recommend_follow;
            act.startActivity(UserInfoCompActivity.getStartActIntent(act));
        } else {
            goNextActivity(act);
            act.finish();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static void logined(Context context, Verify verify) {
        LocalUser.saveVerify(verify);
        EventReport.onEvent(context, "act_pre_login_result", "success");

        User user = LocalUser.getLocalUser();
        if (null != user && 1 == user.test) {
            PushWarpper.setTopic(context.getApplicationContext(), "600");
        }

        NIMWarpper.login(new LoginInfo(user.netid, user.nettoken));
        IMMessageManager.login(null, new QimLoginfo(user.netid, user.qnettoken));
    }

    /**
     * Routes by IntentCacheData.openRoomFlag. The play and recommend_follow branches reset the
     * flag to main first, so that detour is taken once; main leaves the flag as it is.
     */
    private static void goNextActivity(Context context) {

        switch (IntentCacheData.openRoomFlag) {
            case main:
                context.startActivity(MainActivity.getStartActIntent(context, -1));
                break;
            case play:
                IntentCacheData.openRoomFlag = IntentCacheData.NextFlag.main;
                // Opens the room whose id was cached in IntentCacheData.openRoomId.
                context.startActivity(PlayActivity.getStartActIntent(context, new LivePlayExtras(IntentCacheData.openRoomId)));
                break;
            case recommend_follow:
                IntentCacheData.openRoomFlag = IntentCacheData.NextFlag.main;
                context.startActivity(RecommendFollowActivity.getStartActIntent(context));
                break;
        }
    }

    public static void autoLogin(String openid, HttpHandler httpHandler) {
        NetWorkWarpper.autoLogin(openid, httpHandler);
    }

    /**
     * Sends the phone and code with the fixed type string LOGIN.
     */
    public static void loginPhone(String phone, String yzm, HttpHandler httpHandler) {
        NetWorkWarpper.loginPhone(phone, yzm, "LOGIN", httpHandler);
    }

    public static void resetPass(String phone, int regist, String yzm, HttpHandler httpHandler) {
        NetWorkWarpper.resetPass(phone, regist, yzm, httpHandler);
    }

    /**
     * Reports the auth-step event before sending the platform's auth response for server login.
     */
    public static void loginByApp(Context context, int platform, AuthResp response, HttpHandler httpHandler) {
        EventReport.onEvent(context, "act_pre_login_auth", "success");
        NetWorkWarpper.loginByApp(platform, response, httpHandler);
    }

    /**
     * 登录操作，传入上下文以及openid
     */
    public void login(Context context, String openId) {
        // An empty or null openId means a visitor login, which is handled as a logout.
        if (!TextUtils.isEmpty(openId)) {
            loginOpenId(context, openId);
        } else {
            visitorLogin(context);
        }
    }

    /**
     * 游客登陆
     */
    private void visitorLogin(Context context) {
        // Ends a real session on the server and restores the visitor info; for a visitor it only
        // rewrites the visitor info.
        logout();
    }

    /**
     * 退出当前用户，恢复游客信息
     */
    public static void logoutUser() {
        // Unlike logout, local clearing happens in onFinish instead of in onSuccess and onFailure,
        // and it also wipes the remembered openId.
        if (LocalUser.notLoginOrVisitor()) {
            LocalUser.saveVisitroInfo();
        } else {
            NetWorkWarpper.logout(LocalUser.getLocalUid(), new HttpHandler<BaseResp>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ServerTip tip, BaseResp resp) {
                }

                @Override
                public void onFailure(ServerTip tip) {
                    super.onFailure(tip);
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    //清空保存的登录信息
                    exitWithClear();
                    LocalUser.saveVisitroInfo();
                    //清空上一次登录的openId
                    SPConfigUtil.save("SP_BRIVARIX_LASTlOGIN_OPENID", "");
                    LocalUser.saveOpenId("");
                }
            });
        }
    }

    /**
     * 使用第三方账号id登录
     *
     * @param openId  第三方账号uid
     */
    public static void loginOpenId(Context context, String openId) {
        // Stored before the request, so it is kept even if the login fails.
        LocalUser.saveOpenId(openId);
        loginOpenId(context, openId, null);
    }

    /**
     * 自动登录，失败时改用openId登录
     */
    private static void autoLogin(final Context context, String token, final String openId) {
        Logger.e("login:" + openId);
        // Tries the token first. A null Verify is turned into a failure with code 2001, so both
        // outcomes without a Verify fall back to openId login.
        NetWorkWarpper.autoLogin(token, new HttpHandler<Verify>() {
            @Override
            public void onSuccess(ServerTip tip, Verify verify) {
                if (verify != null) {
                    LocalUser.saveVerify(verify);
                } else {
                    onFailure(new ServerTip(2001, ""));
                }
            }

            @Override
            public void onFailure(ServerTip tip) {
                // The fallback passes no callback, so no caller is told the outcome.
                loginOpenId(context, openId, null);
            }
        });
    }

    /**
     * 使用第三方账号授权返回的openId登录
     *
     * @param context       上下文
     * @param openId        第三方账号授权返回的openId
     * @param loginCallback 登录结果回调
     */
    public static void loginOpenId(Context context, String openId, final LoginCallback loginCallback) {
        LocalUser.saveOpenId(openId);
        final String localOpenId = openId;
        // The request's result type is User, from the login API path built by
        // HttpConfig.getLoginApi.
        NetWorkWarpper.thirdPaytyLogin(openId, HttpConfig.getLoginApi("v1/xiaoai/pandora/login"), new HttpHandler<User>() {
            @Override
            public void onSuccess(ServerTip tip, User resp) {
                // The previous NIM login info is captured before exitWithClear runs, so it can be
                // posted as EVENT_LOGIN_INFO_CHANGE afterwards.
                LoginInfo loginInfo = LocalUser.getNimLoginInfo();
                //清空保存的登录信息
                exitWithClear();
                //记录本次登录成功的openId
                LocalUser.saveOpenId(localOpenId);
                // Written only after success; logoutUser clears this key again.
                SPConfigUtil.save("SP_BRIVARIX_LASTlOGIN_OPENID", localOpenId);
                // The response gets the openId attached before initAfterLogin stores it.
                resp.openid = localOpenId;
                initAfterLogin(context, resp);
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess();
                }
                // The change event is posted only when earlier login info existed.
                if (loginInfo != null) {
                    RxBus.get().post("EVENT_LOGIN_INFO_CHANGE", loginInfo);
                }
                RxBus.get().post("EVENT_REFRESH_BALANCE", resp.balance);
            }

            @Override
            public void onFailure(ServerTip tip) {
                // Local state is not cleared on failure, so an earlier session stays in place
                // while the callback gets the error number and description.
                super.onFailure(tip);
                if (null != loginCallback) {
                    loginCallback.onLoginFailed(tip.errno, tip.desc());
                }
                EventReport.onEvent(context, "act_pre_login_result", "failure");

            }
        });
    }

    /**
     * Saves and then updates the user, reports success and logs into NIM and IM with the user's
     * network credentials; unlike logined it does no navigation.
     */
    private static void initAfterLogin(Context context, User resp) {
        LocalUser.saveUser(resp);
        LocalUser.updateUser(resp);
        EventReport.onEvent(context, "act_pre_login_result", "success");
        if (null != resp && 1 == resp.test) {
            PushWarpper.setTopic(context.getApplicationContext(), "600");
        }
        //登录云信和IM
        NIMWarpper.login(new LoginInfo(resp.netid, resp.nettoken));
        IMMessageManager.login(null, new QimLoginfo(resp.netid, resp.qnettoken));
    }
}
