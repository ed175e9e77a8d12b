package com.qualelio.vrpdlplayer.modules.main.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.modules.main.EquipmentActivity;
import com.qualelio.vrpdlplayer.modules.main.bean.EquipInfo;

import java.util.List;

/**
 * Cells of the headset grid: the brand name over the model chosen for it ("请选择型号" while none).
 * A cell's models open in the screen's popup below the cell.
 */
public class EquipAdapter extends BaseAdapter {
    private final EquipmentActivity activity;
    private final List<EquipInfo> equips;

    public EquipAdapter(EquipmentActivity activity, List<EquipInfo> equips) {
        this.activity = activity;
        this.equips = equips;
    }

    @Override
    public int getCount() {
        return equips.size();
    }

    @Override
    public EquipInfo getItem(int position) {
        return equips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only the view is recycled. Both texts are set on every call, so a reused cell never
            // shows another brand's model.
            convertView = View.inflate(activity, android.R.layout.simple_list_item_2, null);
        }
        EquipInfo equip = equips.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(equip.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                equip.getSelectedModel() == null ? "请选择型号" : equip.getSelectedModel().getName());
        return convertView;
    }

    /**
     * Opens the models of the brand in cell zone below that cell; col is the cell's grid column
     * (the popup is anchored to the cell itself, so it needs no column offset).
     */
    public void showPopup(View view, int zone, int col) {
        // A null anchor or an out-of-range zone is ignored, so a stale position cannot open a
        // popup.
        if (view != null && zone >= 0 && zone < equips.size()) {
            activity.showPopupWindow(view, zone, equips.get(zone).getModels());
        }
    }
}
