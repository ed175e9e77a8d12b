/*
 * Logout screen callbacks: enable the button, exit with clearing, show nickname info and report a
 * finished logout, plus progress dialog hooks.
 */
package cn.brivarix.live.callback2;

import cn.brivarix.live.bean.NickInfo;
import cn.brivarix.live.bean.resp.base.BaseResp;

public interface LogoutView extends ProgressView {
    
    void onBtnLogoutEnable(boolean isEnable);

    void onExitWithClear();

    void onGetNickInfoSuccess(NickInfo nickInfo);

    void onLogoutSuccess(BaseResp baseResp);
}
