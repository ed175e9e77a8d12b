package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;

/**
 * Reply of home/mallv1/update_ad after an address was picked for the order (and made the default):
 * the picked address already went to the order, so the list closes.
 */
public class AddressUpdateCallback implements RequestCallback {
    private final ReceiptAddressActivity activity;

    public AddressUpdateCallback(ReceiptAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        if (!reply.ok()) {
            Toast.makeText(activity, reply.msg("设置默认地址失败"), Toast.LENGTH_SHORT).show();
        }
        // The list closes after every reply, ok or refused; a refused reply only shows a toast
        // first.
        activity.finish();
    }

    @Override
    public void onFailed(Exception exc) {
        // A network failure closes the list too, with no message.
        activity.finish();
    }
}
