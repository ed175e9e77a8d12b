package com.qualelio.vrpdlplayer.modules.hot.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One clip category from api/play/category: "id" and the tab title "category".
 * Parcelable so it can travel in a fragment's arguments.
 */
public class HotCategoryBean implements Parcelable {
    private String id;
    private String category;

    public HotCategoryBean(String id, String category) {
        this.id = id;
        this.category = category;
    }

    protected HotCategoryBean(Parcel in) {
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
        return 0;
    }

    public static final Creator<HotCategoryBean> CREATOR = new Creator<HotCategoryBean>() {
        @Override
        public HotCategoryBean createFromParcel(Parcel in) {
            return new HotCategoryBean(in);
        }

        @Override
        public HotCategoryBean[] newArray(int size) {
            return new HotCategoryBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }
}
