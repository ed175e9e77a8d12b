/*
 * Drives a real-name check through two network calls tied to a RealNameView. getAuthInfo fetches
 * an auth_info string. When that string is non-empty, it hands it to view.onAuth on a newly
 * started thread. getRealNameAuth separately sends an auth response and a ts string, and passes
 * the returned RealNameResp to view.onRealNameAuth inside a progress dialog.
 */
package cn.brivarix.live.presenter;

import android.text.TextUtils;

import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.AuthInfoResp;
import cn.brivarix.live.bean.resp.RealNameResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.callback2.RealNameView;
import cn.brivarix.live.util.network.HttpHandler;

public class AuthPresenter {

    private RealNameView view;

    private AuthPresenter(RealNameView view) {
        this.view = view;
    }

    public static AuthPresenter newInstance(RealNameView view) {
        return new AuthPresenter(view);
    }


    public void getAuthInfo() {
        NetWorkWarpper.getAuthReqInfo(new HttpHandler<AuthInfoResp>() {
            @Override
            public void onSuccess(ServerTip tip, AuthInfoResp resp) {
                // A null reply and an empty auth_info both count as failure and go to
                // onAuthInfoError.
                if (resp != null && !TextUtils.isEmpty(resp.auth_info)) {
                    startAuthThread(resp.auth_info);
                } else {
                    view.onAuthInfoError();
                }
            }
        });
    }

    public void getRealNameAuth(String authResp, String ts) {
        NetWorkWarpper.getRealNameAuth(authResp, ts, new HttpHandler<RealNameResp>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showProgressDialog();
            }

            @Override
            public void onSuccess(ServerTip tip, RealNameResp resp) {
                view.onRealNameAuth(resp);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.dismissProgressDialog();
            }
        });

    }

    /**
     * view.onAuth runs on this fresh thread rather than the caller's, so any UI work it does has
     * to be posted back to the Android main thread.
     */
    private void startAuthThread(final String authInfo) {
        Runnable authRun = new Runnable() {
            @Override
            public void run() {
                view.onAuth(authInfo);
            }
        };
        Thread authThread = new Thread(authRun);
        authThread.start();
    }

}
