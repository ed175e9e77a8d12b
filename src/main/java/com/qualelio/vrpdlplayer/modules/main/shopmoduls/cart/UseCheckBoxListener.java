package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;

/** The voucher box: is_use 1 or 0, and the amount to pay without or with the discount. */
public class UseCheckBoxListener implements View.OnClickListener {
    private final PlaceOrderActivity activity;

    public UseCheckBoxListener(PlaceOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        apply(activity);
    }

    /** Amount to pay: the goods total, less the discount when the voucher is used, never below 0. */
    static void apply(PlaceOrderActivity activity) {
        // isUse is read from the box after the tap has flipped it, so it always holds the box's
        // new state.
        activity.isUse = activity.useCheckBox.isChecked() ? 1 : 0;
        // Worked out from totalPrice on each tap, so unchecking gives back the full amount.
        double pay = activity.totalPrice - (activity.isUse == 1 ? activity.discount : 0);
        // Example: total 30 with a discount of 50 shows 0, not -20.
        activity.totalPriceView.setText(activity.priceFormat.format(Math.max(0, pay)));
    }
}
