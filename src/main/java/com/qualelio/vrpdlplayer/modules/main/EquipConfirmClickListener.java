package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;

import com.qualelio.vrpdlplayer.utils.ToastUtils2;

/** The confirm button: saves the chosen headset model, or asks for one first. */
class EquipConfirmClickListener implements View.OnClickListener {
    private final EquipmentActivity owner;

    EquipConfirmClickListener(EquipmentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Both ids must be chosen. If either is null, the prompt shows and nothing is saved.
        if (owner.equipId == null || owner.modelId == null) {
            ToastUtils2.showShortToast(owner, "请选择设备型号");
        } else {
            owner.saveEquip();
        }
    }
}
