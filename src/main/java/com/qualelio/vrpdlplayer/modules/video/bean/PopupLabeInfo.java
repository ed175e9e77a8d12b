/*
 * Pairs a text string with an image path and makes the pair Parcelable. The parcel carries string
 * first and imagePath second, and the Parcel constructor must read them back in that same order.
 */
package com.qualelio.vrpdlplayer.modules.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PopupLabeInfo implements Parcelable {

    private String string;
    private String imagePath;

    /**
     * Argument order is imagePath then string, the reverse of the parcel order. Both are Strings,
     * so swapping them at a call site compiles silently.
     */
    public PopupLabeInfo(String imagePath, String string) {
        this.imagePath = imagePath;
        this.string = string;
    }

    protected PopupLabeInfo(Parcel in) {
        string = in.readString();
        imagePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(string);
        dest.writeString(imagePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PopupLabeInfo> CREATOR = new Creator<PopupLabeInfo>() {
        @Override
        public PopupLabeInfo createFromParcel(Parcel in) {
            return new PopupLabeInfo(in);
        }

        @Override
        public PopupLabeInfo[] newArray(int size) {
            return new PopupLabeInfo[size];
        }
    };

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
