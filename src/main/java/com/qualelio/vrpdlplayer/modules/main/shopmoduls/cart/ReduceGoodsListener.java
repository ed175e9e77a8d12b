package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.adapter.OrderGoodsAdapter;

/** "-" of a goods row on order confirmation: changes its count, then the totals. */
public class ReduceGoodsListener implements OrderGoodsAdapter.OnReduceListener {
    private final PlaceOrderActivity activity;

    public ReduceGoodsListener(PlaceOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReduce(int position) {
        // The count changes first, so the totals read the new count.
        activity.decreaseNum(position);
        activity.refreshTotals(activity.goods);
    }
}
