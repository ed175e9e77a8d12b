package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.adapter.CartAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;

import java.util.List;

/** Selection or counts changed: the cart recomputes its chosen goods and total. */
public class ItemTotalListener implements CartAdapter.TotalListener {
    private final CartActivity activity;

    public ItemTotalListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTotalChanged(List<SpecificationsBean> items) {
        // items comes from the adapter. The chosen rows and the total are both worked out from it.
        activity.updateTotal(items);
    }
}
