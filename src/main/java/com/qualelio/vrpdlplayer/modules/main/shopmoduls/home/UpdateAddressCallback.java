package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Intent;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.PlaceOrderActivity;

/**
 * Reply of home/mallv1/update_ad: the edited address is kept. Opened while settling an order
 * (stata 1), it goes back to that order; the screen then closes.
 */
public class UpdateAddressCallback implements RequestCallback {
    private final NewharvestAddressActivity activity;

    public UpdateAddressCallback(NewharvestAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        if (!reply.ok()) {
            Toast.makeText(activity, reply.msg("保存失败"), Toast.LENGTH_SHORT).show();
            return;
        }
        // When settling an order (pageStatus 1), the edited address is handed back to the order
        // screen.
        if (activity.pageStatus == 1) {
            Intent intent = new Intent(activity, PlaceOrderActivity.class);
            intent.putExtra("address", activity.address);
            // CLEAR_TOP with SINGLE_TOP reuses the order screen already on the stack and drops the
            // screens above it; it then gets the address through onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        // Closes in both modes once the save succeeds.
        activity.finish();
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
