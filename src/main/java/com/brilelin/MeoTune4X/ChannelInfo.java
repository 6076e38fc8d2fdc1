/*
 * Holds one channel's service handle, name and state, and lets Android pass it as a Parcel.
 * writeToParcel writes svc, channelname and state in that order, and CREATOR reads them back in
 * the same order, so any field that is added or moved must change in both places.
 */
package com.brilelin.MeoTune4X;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One channel of the list: the engine's service handle, its name and its state (1 = chosen).
 */
public class ChannelInfo implements Parcelable {

	private int svc;
	private String channelname;
	private int state;

	/**
	 * A Parcel reader calls createFromParcel to rebuild one object and newArray to size an array
	 * of them.
	 */
	public static final Parcelable.Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {

		public ChannelInfo[] newArray(int size) {
			return new ChannelInfo[size];
		}

		// Read in the order writeToParcel writes: svc, channelname, state.
		public ChannelInfo createFromParcel(Parcel source) {
			ChannelInfo mChannelInfo = new ChannelInfo();
			mChannelInfo.svc = source.readInt();
			mChannelInfo.channelname = source.readString();
			mChannelInfo.state = source.readInt();
			return mChannelInfo;
		}
	};

	public int getSvc() {
		return svc;
	}
	public void setSvc(int svc) {
		this.svc = svc;
	}

	public String getChannelname() {
		return channelname;
	}
	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}

	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(svc);
		parcel.writeString(channelname);
		parcel.writeInt(state);
	}
}
