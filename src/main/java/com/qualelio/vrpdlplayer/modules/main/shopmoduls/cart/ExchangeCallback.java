package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;

import org.json.JSONObject;

/**
 * Reply of home/mallv1/exchange for the goods and amount: data {discount, note} is the voucher that
 * can be used on this order. The voucher box shows the note and is usable only with a discount;
 * later count changes ask again.
 */
public class ExchangeCallback implements RequestCallback {
    private final PlaceOrderActivity activity;

    public ExchangeCallback(PlaceOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        // Set whether the reply is good or not, and also on network failure.
        activity.pendingExchange = true;
        JSONObject data = reply.ok() ? reply.object() : new JSONObject();
        // A missing or negative discount reads as 0, which disables the box.
        activity.discount = Math.max(0, data.optDouble("discount", 0));
        activity.note = data.optString("note", "");
        activity.useCheckBox.setText(activity.note);
        activity.useCheckBox.setEnabled(activity.discount > 0);
        // A box still checked from an earlier voucher is unchecked when none applies now.
        if (activity.discount <= 0) activity.useCheckBox.setChecked(false);
        // Runs after the box state is final, so the discount and box state it sees are the new
        // ones.
        UseCheckBoxListener.apply(activity);
    }

    @Override
    public void onFailed(Exception exc) {
        activity.pendingExchange = true;
    }
}
