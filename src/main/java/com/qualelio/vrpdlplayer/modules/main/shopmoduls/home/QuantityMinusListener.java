package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

/** "-" of the spec popup: one less to buy, never below 1. */
public class QuantityMinusListener implements View.OnClickListener {
    private final GoodsInfoActivity activity;

    public QuantityMinusListener(GoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int n = activity.goods.getNum();
        // The count stays at least 1: at 1 a tap changes neither the goods nor the field.
        if (n > 1) {
            activity.goods.setNum(n - 1);
            activity.quantityEdit.setText(String.valueOf(n - 1));
        }
    }
}
