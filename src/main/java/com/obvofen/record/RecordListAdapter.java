/*
 * List adapter that shows the shared RecordInfo list, one inflated row per recording, with
 * channel, start time, program name and a formatted duration. It keeps a reference to the caller's
 * list rather than a copy, so the activity changes the list and then calls notifyDataSetChanged to
 * redraw. Item ids are the positions, which the activity uses as list indexes.
 */
package com.obvofen.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilelin.MeoTune4X.R;
import com.obvofen.util.Convert;

import java.util.ArrayList;

public class RecordListAdapter extends BaseAdapter{

	 private LayoutInflater mInflater;
	 private ArrayList<RecordInfo> mRecordInfos;
     private Context ct;
     
	 public RecordListAdapter( ArrayList<RecordInfo> mRecordInfos,Context context)
	    {	      
	        this.mRecordInfos=mRecordInfos;
	        mInflater = LayoutInflater.from(context);
	        this.ct=context;
	 
	    }

	public int getCount() {

		return mRecordInfos.size();
	}

	public Object getItem(int position) {

		return mRecordInfos.get(position);
	}

	/**
	 * The id is the position, so click handlers can use it directly as an index into the same
	 * list.
	 */
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Inflates a fresh row on every call and fills it from the entry at position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		 View view=mInflater.inflate(R.layout.record,null);
		
		 RecordListViewHolder mHolder = new RecordListViewHolder();
		 mHolder.channelName=(TextView)view.findViewById(R.id.record_channelname);
		 mHolder.fileName=(TextView)view.findViewById(R.id.record_filename);
		 mHolder.programName=(TextView)view.findViewById(R.id.record_programname);
		 mHolder.recordTime=(TextView)view.findViewById(R.id.record_recordtime);
		 mHolder.channelName.setText(mRecordInfos.get(position).getChannelName());
		 // The view named for the file name shows the start time string, not the file name.
		 mHolder.fileName.setText(mRecordInfos.get(position).getStartTime());
		 mHolder.programName.setText(mRecordInfos.get(position).getProgramName());
		
		 // Splits seconds into h : m : s; for 3725, rechour is 1, minutes (3725-3600)/60 = 2 and
		 // seconds 125%60 = 5. Under one hour the hour part is empty, so the text reads " : m : s"
		 // after the label.
		 int recTime=mRecordInfos.get(position).getRecordTime();
		 int rechour = recTime/3600;
		 String s1=(recTime/3600==0?"":Integer.toString(recTime/3600));// hours
		 String s2=Convert.ConvertTimetoStr((recTime-rechour*3600)/60);// minutes
		 String s3=Convert.ConvertTimetoStr((recTime-rechour*3600)%60);// seconds


	 mHolder.recordTime.setText(ct.getResources().getString(R.string.record_duration)+s1+" : "+s2+" : "+s3);
		
		return view;
		
	}
	
	    
	    /**
	     * Groups the row's text views; built anew for each row in getView.
	     */
	    public class RecordListViewHolder {
	        
	        TextView channelName;
	        TextView fileName;
	        TextView programName;
	        TextView recordTime;
	        TextView prePlayTime;
	        
		}

}
