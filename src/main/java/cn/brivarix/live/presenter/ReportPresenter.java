/*
 * Sends a report against a user and toggles that user's chat permission in a room, passing results
 * to a ReportView. Each method pairs one NetWorkWarpper call with an HttpHandler. That handler
 * shows a progress dialog on start, updates the view on success and dismisses the dialog on
 * finish. The view is fixed through newInstance and never cleared.
 */
package cn.brivarix.live.presenter;

import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.callback2.ReportView;
import cn.brivarix.live.util.network.HttpHandler;

public class ReportPresenter {

    private ReportView view;

    private ReportPresenter(ReportView view) {
        this.view = view;
    }

    public static ReportPresenter newInstance(ReportView view) {
        return new ReportPresenter(view);
    }

    /**
     * The view is told only of success, through reportSuccess; the reply body is not read.
     */
    public void doReport(long sysid) {
        NetWorkWarpper.report(sysid, new HttpHandler() {
            @Override
            public void onStart() {
                super.onStart();
                view.showProgressDialog();
            }

            @Override
            public void onSuccess(ServerTip tip, Object resp) {
                view.reportSuccess();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.dismissProgressDialog();
            }
        });

    }

    /**
     * Same request as AdminPresenter.disableChat, reporting false as the new chat state.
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
     * Reports true, the requested state, once the enable call succeeds; resp is not inspected.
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
