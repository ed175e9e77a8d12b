/*
 * Parcelable description of one profile field to edit: a title, the current value, a length and
 * its EditType.
 */
package cn.brivarix.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivarix.live.constants.EditType;

/**
 * des:修改个人资料数据
 */
public class EditInfo implements Parcelable {
    public String title;
    public String value;
    public int length;
    public EditType editType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is written as its ordinal, with -1 for null, so the writing and reading sides
        // must share the same EditType constant order.
        dest.writeInt(this.editType == null ? -1 : this.editType.ordinal());
        dest.writeString(this.title);
        dest.writeString(this.value);
        dest.writeInt(this.length);
    }

    public EditInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Changing the order on one
     * side only would misread every field after the change.
     */
    protected EditInfo(Parcel in) {
        int tmpEditType = in.readInt();
        this.editType = tmpEditType == -1 ? null : EditType.values()[tmpEditType];
        this.title = in.readString();
        this.value = in.readString();
        this.length = in.readInt();
    }

    public static final Parcelable.Creator<EditInfo> CREATOR = new Parcelable.Creator<EditInfo>() {
        @Override
        public EditInfo createFromParcel(Parcel source) {
            return new EditInfo(source);
        }

        @Override
        public EditInfo[] newArray(int size) {
            return new EditInfo[size];
        }
    };
}
