package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.qualelio.vrpdlplayer.modules.main.LoadActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.PayResultActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.PlaceOrderActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;

import java.util.ArrayList;

/**
 * Button of the spec popup: with the chosen spec values and count, either buys now (order
 * confirmation with this one goods) or adds to the cart. Both need a login.
 */
public class ConfirmClickListener implements View.OnClickListener {
    private final GoodsInfoActivity activity;

    public ConfirmClickListener(GoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.maskView.setVisibility(View.GONE);
        if (activity.specsPopup != null) activity.specsPopup.dismiss();
        // The popup closes before the login check, so a user sent to log in must open it again
        // afterwards.
        if (!activity.loginFlag) {
            activity.startActivity(new Intent(activity, LoadActivity.class));
            return;
        }
        SpecificationsBean goods = activity.goods;
        // paydesc is written on the shared goods object. Example: values Red and L give "Red,L";
        // with no second value, just "Red".
        goods.setPaydesc(TextUtils.isEmpty(activity.secondSpecValue) ? activity.firstSpecValue
                : activity.firstSpecValue + "," + activity.secondSpecValue);
        if (!activity.buyNow) {
            activity.addToCart();
            return;
        }
        // returnTarget is static, so it is set on every buy-now; otherwise a value left by an
        // earlier flow would carry over.
        PayResultActivity.returnTarget = 0;
        // Order confirmation takes a list, so the single goods goes in as a list of one.
        ArrayList<SpecificationsBean> list = new ArrayList<SpecificationsBean>();
        list.add(goods);
        Intent intent = new Intent(activity, PlaceOrderActivity.class);
        intent.putExtra("goods", list);
        activity.startActivity(intent);
    }
}
