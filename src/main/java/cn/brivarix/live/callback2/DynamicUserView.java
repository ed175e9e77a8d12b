/*
 * View callbacks for a user profile update, a dynamic data refresh and errors.
 */
package cn.brivarix.live.callback2;

import cn.brivarix.live.bean.User;

public interface DynamicUserView {
    void onUpdateUserInfo(User user);

    void updateDynamicData();

    void onError();
}
