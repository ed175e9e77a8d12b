package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.AddressBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of home/mallv1/ad_list on order confirmation: the default address (else the first) is
 * shown and used, unless one was already picked; with none, "新建收货地址" shows.
 */
public class AdListCallback implements RequestCallback {
    private final PlaceOrderActivity activity;

    public AdListCallback(PlaceOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        // Replaced on every reply, so a failed reply leaves an empty list and no old rows.
        activity.addressList = new ArrayList<AddressBean>();
        JSONArray rows = reply.ok() ? reply.list() : new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null) activity.addressList.add(MallReply.address(row));
        }
        // An address picked earlier is kept. The list above is still refreshed.
        if (activity.selectedAddress != null) return;
        // The first row is the fallback. The first row with is_default "1" wins over it.
        AddressBean chosen = activity.addressList.isEmpty() ? null : activity.addressList.get(0);
        for (AddressBean address : activity.addressList) {
            if ("1".equals(address.getIs_default())) {
                chosen = address;
                break;
            }
        }
        // No addresses at all: only the hint to create one shows.
        if (chosen == null) {
            activity.addressHintView.setVisibility(View.VISIBLE);
            return;
        }
        activity.selectedAddress = chosen;
        activity.consigneeView.setText(chosen.getShr());
        activity.phoneView.setText(chosen.getTel());
        // Area and detail are joined with no separator.
        activity.addressDetailView.setText(chosen.getArea() + chosen.getDetail_area());
        activity.addressHintView.setVisibility(View.GONE);
    }

    @Override
    public void onFailed(Exception exc) {
        // On network failure the hint shows only when no address is in use.
        if (activity.selectedAddress == null) activity.addressHintView.setVisibility(View.VISIBLE);
    }
}
