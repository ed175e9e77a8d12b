package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;

/** Reply of home/cart/addto: tells whether the goods went into the cart. */
public class AddToCartCallback implements RequestCallback {
    private final GoodsInfoActivity activity;

    public AddToCartCallback(GoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        // Shows the server's message when there is one, else a fixed failure text; the screen
        // stays open either way.
        Toast.makeText(activity, reply.ok() ? "已加入购物车" : reply.msg("加入购物车失败"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
