/*
 * Handles follow and unfollow, profile loading and session-info lookup for a SessionView, each as
 * one NetWorkWarpper call with an HttpHandler. Profile and session requests show a progress dialog
 * in onStart and dismiss it in onFinish. Follow changes show no dialog. The view field is the only
 * shared state, and every callback guards it with a null check before use.
 */
package cn.brivarix.live.presenter;

import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.SessionInfoResp;
import cn.brivarix.live.callback2.SessionView;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.network.HttpHandler;

import java.util.ArrayList;

public class FollowPresenter {

    private SessionView view;

    private FollowPresenter(SessionView view) {
        this.view = view;
    }

    public static FollowPresenter newInstance(SessionView view) {
        return new FollowPresenter(view);
    }

    /**
     * isPre picks the request: true sends follow and reports true, and false sends unfollow and
     * reports false. The reported state is the requested one, not read from res.
     */
    public void followChange(long sysid, boolean isPre) {
        if (isPre) {
            NetWorkWarpper.follow(sysid, new HttpHandler() {
                @Override
                public void onSuccess(ServerTip tip, Object res) {
                    if (view != null) view.onFollowState(true);
                }
            });

        } else {
            NetWorkWarpper.unfollow(sysid, new HttpHandler() {
                @Override
                public void onSuccess(ServerTip tip, Object res) {
                    if (view != null) view.onFollowState(false);
                }
            });

        }

    }

    public void updateUserInfo(long sid) {
        NetWorkWarpper.getUserInfoPage(sid, new HttpHandler<User>() {
            @Override
            public void onStart() {
                super.onStart();
                if (view != null) view.showProgressDialog();
            }

            @Override
            public void onSuccess(ServerTip tip, User resp) {

                // dumps the nickname's bytes as hex
                byte[] bytes = resp.nickname.getBytes();
                // The bytes come from the platform default charset, and each becomes lower-case
                // hex plus a space, so a nickname "Ab" logs "41 62 ".
                int length = bytes.length;
                String de = "";
                for (int i = 0; i < length; i++) {
                    // Negative bytes still print as two hex digits because Formatter adds 256 to a
                    // negative Byte, so -28 prints e4.
                    de += String.format("%x ", bytes[i]);
                }
                Logger.e("nickdump", de);

                if (view != null) view.onUpdateUserInfo(resp);
            }

            // updateUserInfo is the only request here that reports failure to the view; the others
            // override no onFailure.
            @Override
            public void onFailure(ServerTip error) {
                super.onFailure(error);
                if (view != null) view.onUpdateUserError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (view != null) view.dismissProgressDialog();
            }
        });

    }

    /**
     * Wraps the single id in a one-element list because getSessionInfo takes a list; the result
     * goes to the view unchanged.
     */
    public void getSessionInfo(String from) {
        ArrayList<String> users = new ArrayList<>();
        users.add(from);

        NetWorkWarpper.getSessionInfo(users, new HttpHandler<SessionInfoResp>() {
            @Override
            public void onStart() {
                super.onStart();
                if (view != null) view.showProgressDialog();
            }

            @Override
            public void onSuccess(ServerTip tip, SessionInfoResp result) {
                if (view != null) view.onGetSessionInfo(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (view != null) view.dismissProgressDialog();
            }
        });

    }


    /**
     * Clears the view; replies arriving after this are ignored.
     */
    public void onDestry() {
        view = null;
    }
}
