/*
 * Static helpers for the local user record: they change the nickname through a network request,
 * read the cached balance and store an open id. The nickname is written to LocalUser only after
 * the server reports success. The callback is optional, and each outcome reaches it with the
 * server tip's description.
 */
package cn.brivarix.live.api;

import android.text.TextUtils;

import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.util.network.HttpHandler;

public class BrivaRixUser {


    /**
     * 修改用户资料
     *
     * @param nickname  将要用户昵称
     * @param callback  回调
     */
    public static void modifyUser(final String nickname, final ModifyUserCallback callback) {
        // A null or empty nickname is rejected before any request is sent, and the callback gets a
        // fixed message. Each use of the callback is guarded, so passing null is allowed.
        if (TextUtils.isEmpty(nickname)) {
            if (callback != null) {
                callback.onFailed("nickname is null");
            }
            return;
        }
        NetWorkWarpper.modifyUserNickName(nickname, new HttpHandler() {
            @Override
            public void onSuccess(ServerTip tip, Object object) {
                LocalUser.updateNickname(nickname);
                if (callback != null) {
                    callback.onSuccess(tip.desc());
                }
            }

            @Override
            public void onFailure(ServerTip tip) {
                if (callback != null) {
                    callback.onFailed(tip.desc());
                }
            }
        });

    }

    /**
     * 获取余额
     */
    public static int getBalance() {
        // Reads the balance from the cached local user record, not from the server.
        return LocalUser.getLocalUser().balance;
    }

    /**
     * 保存微信OPENID
     */
    public static void saveOpenId(String openId) {
        LocalUser.saveOpenId(openId);
    }

}
