/*
 * Callbacks for user info updates, follow state changes and failed user updates.
 */
package cn.brivarix.live.callback2;

import cn.brivarix.live.bean.User;

public interface UserInfoView {

    void onUpdateUserInfo(User user);

    void onFollowState(boolean isFollowing);

    void onUpdateUserError();
}
