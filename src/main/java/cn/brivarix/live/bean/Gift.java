/*
 * Describes one gift and makes it Parcelable, so it can be passed between Android components
 * inside a Parcel. Gift(Parcel) reads fields in exactly the order writeToParcel writes them.
 * CREATOR is the entry point the platform calls to rebuild instances and arrays. Any new field
 * must be added to both methods at the same position.
 */
package cn.brivarix.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Gift implements Parcelable{
		public long gid;
		public String name;
		public int type;
		public String img;
		public int price;
		public int exp;
		public int track_type;
		public String tag;
		public int special;
		public String desc;
		public int tabid;


	public Gift() {
	}

	/**
	 * Reads in the same order writeToParcel writes; a read out of step shifts every later field.
	 */
	protected Gift(Parcel in) {
		gid = in.readLong();
		name = in.readString();
		type = in.readInt();
		img = in.readString();
		price = in.readInt();
		exp = in.readInt();
		track_type = in.readInt();
		tag = in.readString();
		special = in.readInt();
		desc = in.readString();
		tabid = in.readInt();
	}

	/**
	 * Used by the Parcelable machinery to rebuild a Gift or size an array of them.
	 */
	public static final Creator<Gift> CREATOR = new Creator<Gift>() {
		@Override
		public Gift createFromParcel(Parcel in) {
			return new Gift(in);
		}

		@Override
		public Gift[] newArray(int size) {
			return new Gift[size];
		}
	};

	/**
	 * Returns 0, meaning the parcel carries no file descriptors.
	 */
	@Override public int describeContents() {
		return 0;
	}

	/**
	 * Order is gid, name, type, img, price, exp, track_type, tag, special, desc, tabid and must
	 * match Gift(Parcel).
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(gid);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeString(img);
		dest.writeInt(price);
		dest.writeInt(exp);
		dest.writeInt(track_type);
		dest.writeString(tag);
		dest.writeInt(special);
		dest.writeString(desc);
		dest.writeInt(tabid);
	}
}
