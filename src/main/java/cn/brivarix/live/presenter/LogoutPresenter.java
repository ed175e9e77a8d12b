/*
 * Runs logout and loads nick info for a LogoutView. logout disables the logout button and shows a
 * progress dialog at start, then re-enables the button in onFinish. Its dialog is dismissed inside
 * onSuccess and onFailure rather than in onFinish. getNickInfo looks up the sysid held in
 * ConfigFromServer. onDestry drops the view so later callbacks skip it.
 */
package cn.brivarix.live.presenter;

import cn.brivarix.live.bean.NickInfo;
import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.base.BaseResp;
import cn.brivarix.live.callback2.LogoutView;
import cn.brivarix.live.util.network.HttpHandler;

public class LogoutPresenter {
    private LogoutView view;

    private LogoutPresenter(LogoutView view) {
        this.view = view;
    }

    public static LogoutPresenter newInstance(LogoutView view) {
        return new LogoutPresenter(view);
    }

    /**
     * A failed logout is not shown as an error: onFailure calls view.onExitWithClear, while
     * success hands the reply to onLogoutSuccess.
     */
    public void logout(long id) {
        NetWorkWarpper.logout(id, new HttpHandler<BaseResp>() {
            @Override
            public void onStart() {
                super.onStart();
                if (view != null) {
                    // Disabling the button first keeps a second logout from being sent while this
                    // one is pending.
                    view.onBtnLogoutEnable(false);
                    view.showProgressDialog();
                }
            }

            @Override
            public void onSuccess(ServerTip tip, BaseResp resp) {
                if (view != null) {
                    view.dismissProgressDialog();
                    view.onLogoutSuccess(resp);
                }
            }

            @Override
            public void onFailure(ServerTip error) {
                super.onFailure(error);
                if (view != null) {
                    view.dismissProgressDialog();
                    view.onExitWithClear();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (view != null) {
                    view.onBtnLogoutEnable(true);
                }
            }
        });
    }

    public void getNickInfo() {
        // The id comes from ConfigFromServer, not a parameter, so this always queries that
        // configured sysid.
        long sysid = ConfigFromServer.get().sysid;
        // getNickHead takes an array of ids; a one-element array asks for this single user.
        NetWorkWarpper.getNickHead(new Long[]{sysid}, new HttpHandler<NickInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // Every callback checks the view, since it may run after onDestry.
                if (view != null) {
                    view.showProgressDialog();
                }
            }

            @Override
            public void onSuccess(ServerTip tip, NickInfo resp) {
                if (view != null) {
                    view.onGetNickInfoSuccess(resp);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (view != null) {
                    view.dismissProgressDialog();
                }
            }

        });
    }

    /**
     * Call when the view goes away; callbacks that arrive later find null and do nothing.
     */
    public void onDestry() {
        view = null;
    }
}
