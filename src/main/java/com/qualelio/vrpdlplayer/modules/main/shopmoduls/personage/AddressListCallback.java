package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.adapter.AddressSelector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of home/mallv1/ad_list on the address screen: the addresses are listed. A tap picks the
 * address for the order (settle mode) or edits it (edit mode); a long press offers to delete it.
 */
public class AddressListCallback implements RequestCallback {
    private final ReceiptAddressActivity activity;

    public AddressListCallback(ReceiptAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        if (!reply.ok()) {
            Toast.makeText(activity, reply.msg("地址加载失败"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The list is cleared only after a good reply; a failed one keeps the old addresses.
        activity.addresses.clear();
        JSONArray rows = reply.list();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // Non-object rows are skipped.
            if (row != null) activity.addresses.add(MallReply.address(row));
        }
        show(activity);
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }

    /** A new selector over the current addresses (its choice map is by position) and the row actions. */
    static void show(final ReceiptAddressActivity activity) {
        // A fresh adapter each time, so the positions in its choice map match the current list.
        activity.addressAdapter = new AddressSelector(activity, activity.addresses);
        activity.addressList.setAdapter(activity.addressAdapter);
        // The listeners are set again with every new adapter; each call replaces the previous one.
        activity.addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectMode is static on the screen class and is read at tap time, not when the
                // list was built.
                if (ReceiptAddressActivity.selectMode == 1) {
                    activity.addressAdapter.select(position);
                    // Each bind sets a new listener, so a recycled row opens the item it shows
                    // now, not the one it was first built for.
                    activity.selectAddress(activity.addresses);
                } else {
                    activity.editAddress(position);
                }
            }
        });
        activity.addressList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Nothing is deleted until the 删除 button is pressed; 取消 just closes the dialog.
                new AlertDialog.Builder(activity).setMessage("确认删除此地址")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position captured at the long press is passed to
                                // deleteAddress once the user confirms.
                                activity.deleteAddress(position);
                            }
                        }).show();
                // Returning true consumes the long press, so no item click follows.
                return true;
            }
        });
    }
}
