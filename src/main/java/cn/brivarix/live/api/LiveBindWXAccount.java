/*
 * Routes WX account binding between the host app and the network layer. bindWeixinPlatform asks
 * the registered listener to open its binding screen, or shows a failure toast when none is set.
 * onBindWXAccountResult sends the returned code to NetWorkWarpper.bindWXAccount with the caller's
 * handler. One static listener is kept, and registering again replaces it.
 */
package cn.brivarix.live.api;

import android.content.Context;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

public class LiveBindWXAccount {

    private static OnBindWXAccountListener onBindWXAccountListener;

    /**
     * 打开微信绑定的界面
     */
    public static void bindWeixinPlatform(Context context) {
        if (onBindWXAccountListener != null) {
            onBindWXAccountListener.bindWXAccount(context);
        } else {
            ToastUtils.showShort(R.string.brivarix_user_start_bind_wx_fail);
        }
    }

    /**
     * 注册微信账户绑定监听器
     */
    public static void setOnBindWXAccountListener(OnBindWXAccountListener onBindWXAccountListener) {
        LiveBindWXAccount.onBindWXAccountListener = onBindWXAccountListener;
    }


    public static void onBindWXAccountResult(String a8WxCode, HttpHandler httpHandler) {
        NetWorkWarpper.bindWXAccount(a8WxCode, httpHandler);
    }
}
