/*
 * Holds a user id and head image and makes them Parcelable. The parcel constructor reads uid and
 * then head, matching the order writeToParcel writes them. CREATOR rebuilds instances for the
 * platform.
 */
package cn.brivarix.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GuardBean implements Parcelable {
    public long uid;
    public String head;

    public GuardBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(head);
    }

    protected GuardBean(Parcel in) {
        uid = in.readLong();
        head = in.readString();
    }

    public static final Creator<GuardBean> CREATOR = new Creator<GuardBean>() {
        @Override
        public GuardBean createFromParcel(Parcel in) {
            return new GuardBean(in);
        }

        @Override
        public GuardBean[] newArray(int size) {
            return new GuardBean[size];
        }
    };
}
