package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

import com.qualelio.vrpdlplayer.utils.ShareUtil;
import com.qualelio.vrpdlplayer.widget.Toobar;

/** "分享" of the goods detail: shares the goods page link through the system share sheet. */
public class ShareClickListener implements Toobar.OnRightBarBtnClickListener {
    private final GoodsInfoActivity activity;

    public ShareClickListener(GoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void rightBarBtnClickListener(View v) {
        // Goods that have not loaded yet are still shared, under a generic title.
        String name = activity.goods != null ? activity.goods.getName() : "商品详情";
        // The link is built from prodId alone, so it does not need the loaded goods.
        ShareUtil.share(activity, "http://api.shop.example/home/mallv1/detail?gid=" + activity.prodId, null,
                name, "积分商城", true);
    }
}
