package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Intent;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.PlaceOrderActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.AddressBean;

/**
 * Reply of home/mallv1/add_address: data {id} of the new address. Opened from order confirmation
 * (stata 1), the new address goes back to that order; the screen then closes.
 */
public class AddAddressCallback implements RequestCallback {
    private final NewharvestAddressActivity activity;
    private final String name;
    private final String phone;
    private final String detailArea;

    public AddAddressCallback(NewharvestAddressActivity activity, String name, String phone, String detailArea) {
        this.activity = activity;
        this.name = name;
        this.phone = phone;
        this.detailArea = detailArea;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        // A failed save leaves the screen open with the entered fields intact.
        if (!reply.ok()) {
            Toast.makeText(activity, reply.msg("保存失败"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only when opened from order confirmation. Opened from anywhere else, the screen just
        // closes after saving.
        if (activity.pageStatus == 1) {
            // The reply carries only the id. The rest of the address is rebuilt from the form,
            // including the area text and default flag.
            AddressBean address = new AddressBean(reply.object().optString("id"), activity.areaText.getText().toString(),
                    name, phone, String.valueOf(activity.isDefault), detailArea);
            Intent intent = new Intent(activity, PlaceOrderActivity.class);
            intent.putExtra("address", address);
            // CLEAR_TOP with SINGLE_TOP reuses the waiting order screen, which gets the address in
            // onNewIntent instead of a second copy being opened.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
