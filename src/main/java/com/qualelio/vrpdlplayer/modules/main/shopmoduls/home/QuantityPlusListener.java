package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

/** "+" of the spec popup: one more to buy, up to the stock when it is known. */
public class QuantityPlusListener implements View.OnClickListener {
    private final GoodsInfoActivity activity;

    public QuantityPlusListener(GoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int n = activity.goods.getNum();
        int stock = stock(activity);
        // An unknown stock (-1) sets no upper limit; with stock 5 the count rises to 5, then
        // stops.
        if (stock < 0 || n < stock) {
            activity.goods.setNum(n + 1);
            activity.quantityEdit.setText(String.valueOf(n + 1));
        }
    }

    /** The goods' stock, -1 when it is not a number. */
    static int stock(GoodsInfoActivity activity) {
        // A null stock or non-numeric text gives -1; spaces around a number are allowed.
        try {
            return Integer.parseInt(activity.goods.getStock().trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
