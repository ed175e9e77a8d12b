/*
 * Describes one module of a video listing: its type, name, aspect ratio, declared size, a list of
 * ChoiceVideoBean entries, a separate head video, two head description strings and a tag id. It
 * only stores values. moduleSize comes from the constructor or setter, and nothing here keeps it
 * in step with the length of choiceVideoBeenList.
 */
package com.qualelio.vrpdlplayer.modules.video.bean;

import java.util.List;

public class VideoModuleBean {
    private String moduleType;
    private int moduleSize;
    private String moduleName;
    private String aspectRatio;
    private List<ChoiceVideoBean> choiceVideoBeenList;
    private ChoiceVideoBean headVideo;
    private String headDescript;
    private String tag_id;
    private String headDes2;

    /**
     * The only constructor, and its parameter order differs from the field order. moduleName and
     * aspectRatio come before moduleSize, and headDes2 comes last, after tag_id. The list and
     * headVideo are stored by reference.
     */
    public VideoModuleBean(String moduleType, String moduleName, String aspectRatio, int moduleSize, List<ChoiceVideoBean> choiceVideoBeenList, ChoiceVideoBean headVideo, String headDescript, String tag_id, String headDes2) {
        this.moduleType = moduleType;
        this.moduleName = moduleName;
        this.aspectRatio = aspectRatio;
        this.moduleSize = moduleSize;
        this.choiceVideoBeenList = choiceVideoBeenList;
        this.headVideo = headVideo;
        this.headDescript = headDescript;
        this.tag_id = tag_id;
        this.headDes2 = headDes2;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getModuleSize() {
        return moduleSize;
    }

    public void setModuleSize(int moduleSize) {
        this.moduleSize = moduleSize;
    }

    public List<ChoiceVideoBean> getChoiceVideoBeenList() {
        return choiceVideoBeenList;
    }

    public void setChoiceVideoBeenList(List<ChoiceVideoBean> choiceVideoBeenList) {
        this.choiceVideoBeenList = choiceVideoBeenList;
    }

    public ChoiceVideoBean getHeadVideo() {
        return headVideo;
    }

    public void setHeadVideo(ChoiceVideoBean headVideo) {
        this.headVideo = headVideo;
    }

    public String getHeadDescript() {
        return headDescript;
    }

    public void setHeadDescript(String headDescript) {
        this.headDescript = headDescript;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getHeadDes2() {
        return headDes2;
    }

    public void setHeadDes2(String headDes2) {
        this.headDes2 = headDes2;
    }
}
