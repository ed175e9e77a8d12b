package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;

/** Reply of home/mallv1/ad_del for the address at position: on success it leaves the list. */
public class AddressDeleteCallback implements RequestCallback {
    private final ReceiptAddressActivity activity;
    private final int position;

    public AddressDeleteCallback(ReceiptAddressActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        if (!reply.ok()) {
            Toast.makeText(activity, reply.msg("删除失败"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Removed only while the position still exists in the list.
        if (position < activity.addresses.size()) activity.addresses.remove(position);
        // A new selector is built over the shortened list rather than the old one being notified,
        // since its choices are kept by position.
        AddressListCallback.show(activity);
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
