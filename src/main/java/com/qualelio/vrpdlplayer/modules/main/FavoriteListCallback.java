package com.qualelio.vrpdlplayer.modules.main;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

/** Reply of home/Uc/favorite_list: data is [{id, title, main_img}], shown as the favourites list. */
class FavoriteListCallback implements RequestCallback {
    /**
     * The activity that shows the list; its favoriteList is refilled and its adapter notified.
     */
    private final MyCollectionAcitivity owner;

    FavoriteListCallback(MyCollectionAcitivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        try {
            HomeReply reply = HomeReply.parse(result);
            if (!reply.ok) {
                ToastUtils2.showShortToast(owner, reply.msg);
                return;
            }
            // Data that is not a list gives an empty array, so the favourites list then shows
            // nothing.
            VideoListParser.fill(reply.array(), owner.favoriteList);
            owner.favoriteAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any parse error, including a body that is not JSON, ends here with this one toast.
            ToastUtils2.showShortToast(owner, "收藏列表加载失败");
        }
    }

    @Override
    public void onFailed(Exception exc) {
        ToastUtils2.showShortToast(owner, "请检查网络连接");
    }
}
