/*
 * Holds one carousel entry (title, type, poster and a type-dependent target) as an Android
 * Parcelable; the Parcel constructor reads the five strings in the same order writeToParcel writes
 * them.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.os.Parcel;
import android.os.Parcelable;

public class CaraouseBean implements Parcelable {
    private String title;
    private String type;
    private String poster;
    private String url;
    private String tag_id;

    protected CaraouseBean(Parcel in) {
        title = in.readString();
        type = in.readString();
        poster = in.readString();
        url = in.readString();
        tag_id = in.readString();
    }

    /**
     * extra goes to url when type is "link" and to tag_id when type is "video_list" or
     * "video_info". Any other type drops it and leaves both null, and a null type throws
     * NullPointerException at the first equals.
     */
    public CaraouseBean(String title, String type, String poster, String extra) {
        this.title=title;
        this.type=type;
        this.poster=poster;
        if(type.equals("link")){
            this.url=extra;
        }else if (type.equals("video_list")){
            this.tag_id=extra;
        }else if (type.equals("video_info")){
            this.tag_id=extra;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(poster);
        dest.writeString(url);
        dest.writeString(tag_id);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<CaraouseBean> CREATOR = new Creator<CaraouseBean>() {
        @Override
        public CaraouseBean createFromParcel(Parcel in) {
            return new CaraouseBean(in);
        }

        @Override
        public CaraouseBean[] newArray(int size) {
            return new CaraouseBean[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
