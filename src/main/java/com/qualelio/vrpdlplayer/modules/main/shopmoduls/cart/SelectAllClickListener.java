package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;

/** The select-all box: checks or unchecks every row as the box now shows. */
public class SelectAllClickListener implements View.OnClickListener {
    private final CartActivity activity;

    public SelectAllClickListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles before onClick runs, so checked is the box's new state.
        boolean checked = activity.selectAllBox.isChecked();
        for (int i = 0; i < activity.cartItems.size(); i++) {
            activity.adapter.setSelected(i, checked);
        }
        activity.allSelected = checked;
        activity.selectAllBox.setChecked(checked);
        // One redraw after all rows, not one per row.
        activity.adapter.notifyDataSetChanged();
    }
}
