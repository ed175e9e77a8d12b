/*
 * Bridges third-party authorization to a host-supplied listener. onAuth forwards the request to
 * the registered OnAuthListener, or shows a toast when none is set. onAuthResult wraps the
 * returned map in an AuthResult and posts its JSON on the RxBus tag EVENT_AUTH_RESULT. The
 * listener is one static slot, so setOnAuthListener replaces any earlier one.
 */
package cn.brivarix.live.api;

import android.app.Activity;

import cn.brivarix.live.R;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.auth.AuthResult;

import com.hwangjr.rxbus.RxBus;

import java.util.Map;

public class LiveAuth {

    private static OnAuthListener onAuthListener;

    /**
     * 第三方授权
     *
     * @param channelAnchor 获取信息，通过channelAnchor获取授权的具体方式
     */
    public static void onAuth(Activity activity, String channelAnchor) {
        if (onAuthListener != null) {
            onAuthListener.onAuth(activity, channelAnchor);
        } else {
            ToastUtils.showShort(R.string.brivarix_auth_desc);
        }
    }

    /**
     * 第三方授权返回结果
     */
    public static void onAuthResult(Map<String, String> result) {
        // Every result reported through this method is built with the flag set to true.
        AuthResult authResult = new AuthResult(result, true);
        RxBus.get().post("EVENT_AUTH_RESULT", JsonUtils.toJSONString(authResult));
    }

    /**
     * 注册监听器，通过回调完成第三方的授权处理
     */
    public static void setOnAuthListener(OnAuthListener onAuthListener) {
        LiveAuth.onAuthListener = onAuthListener;
    }
}
