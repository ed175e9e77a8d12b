/*
 * Session screen view that receives session info, plus user info and progress callbacks.
 */
package cn.brivarix.live.callback2;

import cn.brivarix.live.bean.resp.SessionInfoResp;

public interface SessionView extends ProgressView,UserInfoView {
    void onGetSessionInfo(SessionInfoResp sessionInfoResp);
}
