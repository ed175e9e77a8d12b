/*
 * Loads one user's profile page for a DynamicUserView without a progress dialog. A non-null User
 * goes to onUpdateUserInfo, and a failure calls onError, in both cases only while the view is set.
 */
package cn.brivarix.live.presenter;

import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.callback2.DynamicUserView;
import cn.brivarix.live.util.network.HttpHandler;

public class UserInfoPresenter {

    private DynamicUserView view;

    private UserInfoPresenter(DynamicUserView view) {
        this.view = view;
    }

    public static UserInfoPresenter newInstance(DynamicUserView view) {
        return new UserInfoPresenter(view);
    }

    public void getUserInfo(long sysid) {
        NetWorkWarpper.getUserInfoPage(sysid, new HttpHandler<User>() {
            @Override
            public void onSuccess(ServerTip tip, User resp) {
                // A successful reply with a null resp is dropped: neither onUpdateUserInfo nor
                // onError runs.
                if (view != null && resp != null) {
                    view.onUpdateUserInfo(resp);
                }
            }

            @Override
            public void onFailure(ServerTip error) {
                super.onFailure(error);
                if (view != null) {
                    view.onError();
                }
            }
        });
    }

}
