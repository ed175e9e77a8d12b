package com.qualelio.vrpdlplayer.modules.main;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.adapter.EquipAdapter;
import com.qualelio.vrpdlplayer.modules.main.bean.EquipInfo;
import com.qualelio.vrpdlplayer.modules.main.bean.ModelInfo;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of home/vr/my_equips: data is {equip_id, model_id, equips:[{id, name,
 * models:[{id, name}]}]} - the saved device (empty ids when none) and the brands to choose from.
 * Fills the grid and marks the saved model.
 */
class MyEquipsCallback implements RequestCallback {
    private final EquipmentActivity owner;

    MyEquipsCallback(EquipmentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        try {
            HomeReply reply = HomeReply.parse(result);
            if (!reply.ok) {
                ToastUtils2.showShortToast(owner, reply.msg);
                return;
            }
            // object() gives an empty object when data is not one, so the grid then shows no
            // brands.
            JSONObject data = reply.object();
            // optString gives "" when no device is saved; the ids are compared as strings.
            String savedEquip = data.optString("equip_id");
            String savedModel = data.optString("model_id");
            JSONArray equips = data.optJSONArray("equips");
            List<EquipInfo> items = new ArrayList<EquipInfo>();
            // The title starts as the choose-a-device prompt and changes only when the saved pair
            // is found.
            owner.titleView.setText(deviceText(null, null));
            // A missing equips or models list gives no rows rather than an error.
            for (int i = 0; equips != null && i < equips.length(); i++) {
                JSONObject e = equips.getJSONObject(i);
                JSONArray m = e.optJSONArray("models");
                List<ModelInfo> models = new ArrayList<ModelInfo>();
                for (int j = 0; m != null && j < m.length(); j++) {
                    models.add(new ModelInfo(m.getJSONObject(j).optString("id"), m.getJSONObject(j).optString("name")));
                }
                EquipInfo equip = new EquipInfo(e.optString("id"), e.optString("name"), models);
                // The saved model counts only inside the saved brand; the same model id under
                // another brand is not marked.
                if (equip.getId().equals(savedEquip)) {
                    for (ModelInfo model : models) {
                        if (model.getId().equals(savedModel)) {
                            equip.setSelectedModel(model);
                            owner.selectedEquip = model;
                            owner.equipId = savedEquip;
                            owner.modelId = savedModel;
                            owner.titleView.setText(deviceText(equip, model));
                        }
                    }
                }
                items.add(equip);
            }
            // popupItems and the adapter share one list, so a model picked later in the popup
            // shows in the grid after a notify.
            owner.popupItems = items;
            owner.equipAdapter = new EquipAdapter(owner, items);
            owner.equipGrid.setAdapter(owner.equipAdapter);
        } catch (Exception e) {
            ToastUtils2.showShortToast(owner, "设备列表加载失败");
        }
    }

    @Override
    public void onFailed(Exception exc) {
        ToastUtils2.showShortToast(owner, "请检查网络连接");
    }

    /**
     * A model must be given whenever equip is. For example, brand "A" with model "B" gives "当前设备：A
     * B".
     */
    static String deviceText(EquipInfo equip, ModelInfo model) {
        return equip == null ? "请选择您的VR设备" : "当前设备：" + equip.getName() + " " + model.getName();
    }
}
