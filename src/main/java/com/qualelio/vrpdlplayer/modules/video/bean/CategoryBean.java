package com.qualelio.vrpdlplayer.modules.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video category from api/play/category: "id" and the tab title "category".
 * Parcelable so it can travel in a fragment's arguments.
 */
public class CategoryBean implements Parcelable {
    private String id;
    private String category;

    public CategoryBean(String id, String category) {
        this.id = id;
        this.category = category;
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: id, then category.
     */
    protected CategoryBean(Parcel in) {
        id = in.readString();
        category = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(category);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors.
        return 0;
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }
}
