package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/**
 * "编辑"/"完成" of the cart toolbar: switches between mode 1 (settle the chosen goods) and mode 2
 * (delete them). In mode 2 the total is hidden and the button deletes.
 */
public class EditClickListener implements Toobar.OnRightBarBtnClickListener {
    private final CartActivity activity;

    public EditClickListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void rightBarBtnClickListener(View v) {
        // editing is true when leaving mode 1, so the screen enters delete mode.
        boolean editing = activity.mode == 1;
        activity.mode = editing ? 2 : 1;
        activity.toolbar.setRightText(editing ? "完成" : "编辑");
        activity.checkoutButton.setText(editing ? "删除" : "结算");
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        activity.checkoutBar.setVisibility(editing ? View.INVISIBLE : View.VISIBLE);
    }
}
