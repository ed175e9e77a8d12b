package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.widget.AdapterView;

/** A headset brand tapped in the grid (three columns): its models open below it. */
class EquipItemClickListener implements AdapterView.OnItemClickListener {
    private final EquipmentActivity owner;

    EquipItemClickListener(EquipmentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position % 3 is the column in the three-column grid: item 7 is column 1, the middle one.
        owner.showPopupAt(position, position % 3);
    }
}
