/*
 * Parcelable holder for one recording row, with the same six fields as record_table. writeToParcel
 * and CREATOR.createFromParcel must use the same field order (channel, file name, program,
 * duration, pre-play time, start time), because a Parcel is read back by position, not by name.
 */
package com.obvofen.record;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordInfo  implements Parcelable{

	private String recordfileName=null;
	private String channelName=null;
	private int recordTime=0;// seconds
	private String programName=null;
	private int prePlayTime=0;
	private String startTime=null;

	/**
	 * Rebuilds a RecordInfo by reading the values back in exactly the order writeToParcel wrote
	 * them; swapping two reads of the same type would silently put a value in the wrong field.
	 */
	public static final Parcelable.Creator<RecordInfo> CREATOR = new Creator<RecordInfo>() {
		
		public RecordInfo[] newArray(int size) {
			
			return new RecordInfo[size];
		}
		
		public RecordInfo createFromParcel(Parcel source) {
			RecordInfo mRecordInfo=new RecordInfo();
			mRecordInfo.channelName=source.readString();
			mRecordInfo.recordfileName=source.readString();
			mRecordInfo.programName=source.readString();
			mRecordInfo.recordTime =source.readInt();
			mRecordInfo.prePlayTime=source.readInt();
			mRecordInfo.startTime=source.readString();
			
			return mRecordInfo;
		}
	};
	

	public int getPrePlayTime() {
		return prePlayTime;
	}
	public void setPrePlayTime(int prePlayTime) {
		this.prePlayTime = prePlayTime;
	}
	
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	
	public String getRecordfileName() {
		return recordfileName;
	}
	public void setRecordfileName(String recordfileName) {
		this.recordfileName = recordfileName;
	}
	
	public String getProgramName() {
		return programName;
	}
	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public int getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(int recordTime) {
		this.recordTime = recordTime;
	}
	
	public String getStartTime(){
		return startTime;
	}
	public void setStartTime(String startTime){
		this.startTime=startTime;
	}
	
	/**
	 * No file descriptors are written, so no special contents flags are reported.
	 */
	public int describeContents() {

		return 0;
	}
	
	/**
	 * Strings may be null here; writeString records null and readString gives null back, so an
	 * unset field survives the round trip.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(channelName);
		parcel.writeString(recordfileName);
		parcel.writeString(programName);
		parcel.writeInt(recordTime);
		parcel.writeInt(prePlayTime);
		parcel.writeString(startTime);

	}

}
