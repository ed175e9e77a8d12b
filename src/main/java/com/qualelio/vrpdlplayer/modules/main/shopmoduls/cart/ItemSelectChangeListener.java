package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.adapter.CartAdapter;

/** A row checked or unchecked: the select-all box follows. */
public class ItemSelectChangeListener implements CartAdapter.SelectChangeListener {
    private final CartActivity activity;

    public ItemSelectChangeListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectChanged(int position, boolean selected) {
        // position and selected are not needed, because select-all is recomputed as a whole.
        activity.updateSelectAll();
    }
}
