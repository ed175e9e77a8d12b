package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import com.pingplusplus.android.Pingpp;
import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;

/**
 * Reply of home/pay: data is the Ping++ charge. It is handed to Ping++, whose result comes back in
 * OrderPaymentActivity.onActivityResult; only "success" there counts as paid.
 */
public class PaymentCallback implements RequestCallback {
    private final OrderPaymentActivity activity;

    public PaymentCallback(OrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        Object charge = reply.data();
        // A good code without data is still a failure.
        if (!reply.ok() || charge == null) {
            activity.showMessage("支付请求失败", reply.msg(""), "");
            return;
        }
        // toString gives an object's JSON text. A plain string passes through as is.
        Pingpp.createPayment(activity, charge.toString());
    }

    @Override
    public void onFailed(Exception exc) {
        // getMessage() may be null and is passed on as it is.
        activity.showMessage("支付请求失败", exc.getMessage(), "");
    }
}
