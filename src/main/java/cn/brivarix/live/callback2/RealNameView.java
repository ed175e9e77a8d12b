/*
 * Real-name verification callbacks for an auth result, an auth info error and the full response,
 * plus progress dialog hooks.
 */
package cn.brivarix.live.callback2;

import cn.brivarix.live.bean.resp.RealNameResp;

public interface RealNameView extends ProgressView {
    void onAuth(String auth);

    void onAuthInfoError();

    void onRealNameAuth(RealNameResp realNameResp);

}
