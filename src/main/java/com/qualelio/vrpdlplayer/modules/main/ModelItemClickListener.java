package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.widget.AdapterView;

import com.qualelio.vrpdlplayer.modules.main.bean.EquipInfo;
import com.qualelio.vrpdlplayer.modules.main.bean.ModelInfo;

import java.util.List;

/**
 * A model picked in the popup of brand zone: it becomes the device to save (equip_id / model_id),
 * the grid shows it and the popup closes. Choosing a model of another brand replaces the choice.
 */
class ModelItemClickListener implements AdapterView.OnItemClickListener {
    private final EquipmentActivity owner;
    private final List<ModelInfo> models;
    private final int zone;

    /**
     * zone is the index of this popup's brand in owner.popupItems; models are that brand's models.
     */
    ModelItemClickListener(EquipmentActivity owner, List<ModelInfo> models, int zone) {
        this.owner = owner;
        this.models = models;
        this.zone = zone;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ModelInfo model = models.get(position);
        // Clears the model of every other brand, so at most one brand shows a choice.
        for (int i = 0; i < owner.popupItems.size(); i++) {
            owner.popupItems.get(i).setSelectedModel(i == zone ? model : null);
        }
        EquipInfo equip = owner.popupItems.get(zone);
        // equipId and modelId are both taken from this brand and model, so they stay a matching
        // pair.
        owner.selectedEquip = model;
        owner.equipId = equip.getId();
        owner.modelId = model.getId();
        owner.titleView.setText(MyEquipsCallback.deviceText(equip, model));
        owner.equipAdapter.notifyDataSetChanged();
        // The popup may not exist, so it is dismissed only when it is there.
        if (owner.popupWindow != null) {
            owner.popupWindow.dismiss();
        }
    }
}
