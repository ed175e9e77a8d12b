package com.qualelio.vrpdlplayer.modules.main.bean;

import java.util.List;

/**
 * One VR headset brand (home/vr/my_equips): its id (sent as "equip_id" when saved), name, the
 * models to choose from and the model chosen so far (null when none).
 */
public class EquipInfo {
    private String id;
    private String name;
    private List<ModelInfo> models;
    private ModelInfo selectedModel;

    public EquipInfo(String id, String name, List<ModelInfo> models) {
        this.id = id;
        this.name = name;
        // The models list is kept as given, not copied.
        this.models = models;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ModelInfo> getModels() {
        return models;
    }

    public ModelInfo getSelectedModel() {
        return selectedModel;
    }

    public void setSelectedModel(ModelInfo selectedModel) {
        // Null clears the choice, and the grid then shows the prompt to choose a model again.
        this.selectedModel = selectedModel;
    }
}
