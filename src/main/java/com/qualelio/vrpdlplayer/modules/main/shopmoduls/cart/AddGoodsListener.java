package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.adapter.OrderGoodsAdapter;

/** "+" of a goods row on order confirmation: changes its count, then the totals. */
public class AddGoodsListener implements OrderGoodsAdapter.OnAddListener {
    private final PlaceOrderActivity activity;

    public AddGoodsListener(PlaceOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdd(int position) {
        // The count changes first, so the totals read the new count.
        activity.increaseNum(position);
        activity.refreshTotals(activity.goods);
    }
}
