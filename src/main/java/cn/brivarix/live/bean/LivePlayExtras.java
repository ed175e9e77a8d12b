/*
 * Carries what a player screen needs to open a room: room id, head image, play address and the
 * connect-mic stream, uid, state and type. It is Parcelable so it can travel between Android
 * components. Several constructors fill different subsets of fields. The LiveRoom constructor
 * copies everything, including the address that LiveRoom.getPlayUrl picks.
 */
package cn.brivarix.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LivePlayExtras implements Parcelable {
	public long mRoomId;
	public String head;
	public String address;
	public String connectMicStream;
	public long connectMicUid;
	/**
	 * Stays -1 unless set from a LiveRoom or read from a parcel; the other constructors leave it
	 * at -1.
	 */
	public int isconnect = -1;
	public int connectMicType;

	public LivePlayExtras() {
	}

	public LivePlayExtras(String head, long rid) {
		this.head = head;
		mRoomId = rid;
	}

	public LivePlayExtras(long rid) {
		mRoomId = rid;
	}

	/**
	 * Reads head before mRoomId, the same order writeToParcel uses; connectMicType is read last.
	 */
	protected LivePlayExtras(Parcel in) {
		head = in.readString();
		mRoomId = in.readLong();
		address = in.readString();
		connectMicStream = in.readString();
		connectMicUid = in.readLong();
		isconnect = in.readInt();
		connectMicType = in.readInt();
	}

	public LivePlayExtras(String head, long roomid, String address, String pullStream, long pulluid) {
		this.head = head;
		mRoomId = roomid;
		this.address = address;
		connectMicStream = pullStream;
		connectMicUid = pulluid;
	}

	/**
	 * room must be non-null. Its play address may be null when its flag matches none of the url
	 * cases. pull_stream and pull_uid become the connect-mic stream and uid, and mic_type becomes
	 * connectMicType.
	 */
	public LivePlayExtras(LiveRoom room) {
		head = room.head;
		mRoomId = room.rid;
		address = room.getPlayUrl();
		connectMicStream = room.pull_stream;
		connectMicUid = room.pull_uid;
		isconnect = room.isconnect;
		connectMicType = room.mic_type;
	}

	/**
	 * The platform calls this to rebuild instances from a parcel.
	 */
	public static final Creator<LivePlayExtras> CREATOR = new Creator<LivePlayExtras>() {
		@Override
		public LivePlayExtras createFromParcel(Parcel in) {
			return new LivePlayExtras(in);
		}

		@Override
		public LivePlayExtras[] newArray(int size) {
			return new LivePlayExtras[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order head, mRoomId, address, connectMicStream, connectMicUid, isconnect, connectMicType must match
	 * LivePlayExtras(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(head);
		dest.writeLong(mRoomId);
		dest.writeString(address);
		dest.writeString(connectMicStream);
		dest.writeLong(connectMicUid);
		dest.writeInt(isconnect);
		dest.writeInt(connectMicType);
	}
}
