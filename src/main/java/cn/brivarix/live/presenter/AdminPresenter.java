/*
 * Sends admin and chat-permission requests for one user in one room and reports each outcome to an
 * AdminView. Every request method follows one pattern. It calls NetWorkWarpper with the user id,
 * the room id and an anonymous HttpHandler. That handler shows a progress dialog in onStart,
 * pushes the new state to the view in onSuccess and hides the dialog in onFinish. The view is set
 * once through newInstance and never replaced, so every callback reaches the same view.
 */
package cn.brivarix.live.presenter;

import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.callback2.AdminView;
import cn.brivarix.live.util.network.HttpHandler;

public class AdminPresenter {

    private AdminView view;

    private AdminPresenter(AdminView view) {
        this.view = view;
    }

    /**
     * Only way to build one, since the constructor is private.
     */
    public static AdminPresenter newInstance(AdminView view) {
        return new AdminPresenter(view);
    }

    /**
     * 设置管理员
     */
    public void setAdmin(long sid, long roomId) {
        NetWorkWarpper.setAdmin(sid, roomId, new HttpHandler() {
            @Override
            public void onStart() {
                super.onStart();
                view.showProgressDialog();
            }

            @Override
            public void onSuccess(ServerTip tip, Object resp) {
                // The flag is the requested state, true after setAdmin, not a value read from the
                // reply; resp is ignored.
                view.updateAdminState(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.dismissProgressDialog();
            }
        });

    }

    /**
     * 移除管理员
     */
    public void removeAdmin(long sid, long roomId) {
        NetWorkWarpper.removeAdmin(sid, roomId, new HttpHandler() {
            @Override
            public void onStart() {
                super.onStart();
                view.showProgressDialog();
            }

            @Override
            public void onSuccess(ServerTip tip, Object resp) {
                // Mirrors setAdmin but reports false, so the view shows the user as no longer
                // admin.
                view.updateAdminState(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.dismissProgressDialog();
            }
        });

    }

    /**
     * The chat state sent to the view is the requested one, false here, not something parsed from
     * resp.
     */
    public void disableChat(long sid, long roomId) {
        NetWorkWarpper.disableChat(sid, roomId, new HttpHandler() {
            @Override
            public void onStart() {
                super.onStart();
                view.showProgressDialog();
            }

            @Override
            public void onSuccess(ServerTip tip, Object resp) {
                view.updateChatState(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.dismissProgressDialog();
            }
        });
    }

    /**
     * Counterpart of disableChat: the same handler shape, but it reports true once the server
     * accepts.
     */
    public void enableChat(long sid, long roomId) {
        NetWorkWarpper.enableChat(sid, roomId, new HttpHandler() {
            @Override
            public void onStart() {
                super.onStart();
                view.showProgressDialog();
            }

            @Override
            public void onSuccess(ServerTip tip, Object resp) {
                view.updateChatState(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.dismissProgressDialog();
            }
        });
    }

}
