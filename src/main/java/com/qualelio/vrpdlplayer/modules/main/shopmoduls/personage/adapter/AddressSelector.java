package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.AddressBean;
import com.qualelio.vrpdlplayer.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the delivery addresses with a single choice: receiver, phone, full address and a check
 * box. Checking one row unchecks the others. The choice is kept in a static map by row position,
 * read by the address screen; a new adapter starts with the default address ("is_default" = "1")
 * chosen.
 */
public class AddressSelector extends BaseAdapter {
    /**
     * The map is static, so it is shared by all instances and outlives the adapter. The address
     * screen reads it by row position through getSelectedMap.
     */
    private static HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();

    private Context context;
    private List<AddressBean> addresses;

    public AddressSelector(Context context, List<AddressBean> addresses) {
        this.context = context;
        this.addresses = addresses;
        // Each new adapter clears the previous choice. With no default address, nothing is chosen
        // until a row is checked.
        selectedMap.clear();
        for (int i = 0; i < addresses.size(); i++) {
            selectedMap.put(i, "1".equals(addresses.get(i).getIs_default()));
        }
    }

    public static HashMap<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    /** Makes position the only chosen address. */
    public void select(int position) {
        for (int i = 0; i < addresses.size(); i++) {
            // Every row is written, so at most one entry is true. A position out of range leaves
            // all entries false.
            selectedMap.put(i, i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_address_select, null);
        }
        AddressBean address = addresses.get(position);
        TextView nameText = (TextView) convertView.findViewById(R.id.address_receiver);
        TextView phoneText = (TextView) convertView.findViewById(R.id.address_phone);
        TextView detailText = (TextView) convertView.findViewById(R.id.address_detail);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.address_check);
        nameText.setText(address.getShr());
        phoneText.setText(address.getTel());
        detailText.setText(address.getArea() + address.getDetail_area());
        // A missing entry counts as unchecked.
        Boolean selected = selectedMap.get(position);
        checkBox.setChecked(selected != null && selected);
        // The listener is rebound on each bind because a recycled view keeps the previous row's
        // listener.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        return convertView;
    }
}
