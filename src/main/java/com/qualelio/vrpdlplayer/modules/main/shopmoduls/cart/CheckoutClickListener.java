package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.modules.main.LoadActivity;

import java.util.ArrayList;

/**
 * Bottom button of the cart. Mode 1: the chosen goods go to order confirmation (login first).
 * Mode 2: the chosen goods are deleted one after the other (see DeleteItemCallback).
 */
public class CheckoutClickListener implements View.OnClickListener {
    private final CartActivity activity;

    public CheckoutClickListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both modes need at least one chosen row.
        if (activity.selectedItems.isEmpty()) {
            Toast.makeText(activity, "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity.mode != 1) {
            // Deletes only the first chosen row. DeleteItemCallback starts the next one on
            // success, so deletes run one at a time.
            activity.deleteItem(0);
            return;
        }
        if (!activity.loggedIn) {
            activity.startActivity(new Intent(activity, LoadActivity.class));
            return;
        }
        // Static and read later by PayResultActivity. It is set on every checkout from the cart.
        PayResultActivity.returnTarget = 1;
        Intent intent = new Intent(activity, PlaceOrderActivity.class);
        // A copy of the chosen list taken now, so later changes to the selection do not reach the
        // order.
        intent.putExtra("goods", new ArrayList<>(activity.selectedItems));
        activity.startActivity(intent);
    }
}
