package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.adapter.CartAdapter;

/** + / - of a cart row: changes that row's count. */
public class ItemCountChangeListener implements CartAdapter.CountChangeListener {
    private final CartActivity activity;

    public ItemCountChangeListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIncrease(int position) {
        // Both directions go to the cart activity, which holds the rows. This listener keeps no
        // state.
        activity.increaseCount(position);
    }

    @Override
    public void onDecrease(int position) {
        activity.decreaseCount(position);
    }
}
