/*
 * Shows a list of EPG events as rows with a start–end time, a decoded name and text, and a
 * reminder checkbox. getView reuses rows through an EPGViewHolder kept as the view tag and works
 * out times from the raw startTime and duration bytes. Reminder state lives in the shared map
 * RootView.hm under a trimmed key built from Epg.serviceID and Epg.eventID, which must be indexed
 * by the same positions as EPGinfos. Checking a box puts the key, starts alarmService with the
 * event's day, hour, minute and name, and inserts a row into alarm_table; unchecking removes the
 * key, cancels through alarmService and deletes the row.
 */
package com.obvofen.epg;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brilelin.MeoTune4X.R;
import com.brilelin.MeoTune4X.RootView;
import com.obvofen.phware.EPGEvent;
import com.obvofen.phware.MTEngine;
import com.obvofen.record.MyDataBaseAdapter;
import com.obvofen.util.Convert;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class EpgAdapter extends BaseAdapter {	

	private ArrayList<EPGEvent> EPGinfos;
	private LayoutInflater mInflater;
	private Context ct;
	public static int endnum;
	private static final String AlarmTable = "create table if not exists alarm_table(" +
			"programNum int," +
			"programTimeD int," +
			"programTimeH int," +
			"programTimeM int," +
			"epgname varchar(40));";
	
	public EpgAdapter(ArrayList<EPGEvent> EPGinfos,Context context) {
		this.EPGinfos = EPGinfos;
		this.mInflater = LayoutInflater.from(context);
		this.ct = context;
	}
	
	public int getCount() {
		return EPGinfos.size();
	}

	public Object getItem(int position) {
		return EPGinfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int Num, View convertView, ViewGroup parent) {
		
		EPGViewHolder myholder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.epginfo, null);
			myholder = new EPGViewHolder();
			myholder.epgtime = (TextView) convertView.findViewById(R.id.epgtime);
			myholder.epgname = (TextView) convertView.findViewById(R.id.epgname);
			myholder.epgremind = (CheckBox) convertView.findViewById(R.id.remind);
			myholder.epgtext=(TextView) convertView.findViewById(R.id.epgtext);
			
			convertView.setTag(myholder);
		} else {
			myholder = (EPGViewHolder) convertView.getTag();
		}
		// A recycled row still holds its last row's listener; the box is set below without it.
		myholder.epgremind.setOnCheckedChangeListener(null);
		
		// Start is minutes since midnight from hour byte [3] and minute byte [4]: 20:15 gives
		// 1215.
		int iStartTime = (EPGinfos.get(Num).startTime[3] * 60 + EPGinfos.get(Num).startTime[4]);
		
		// Duration bytes are signed, so negatives get 256 added to read them as 0 to 255: hours 1
		// and minutes 30 give 90, and a byte of -56 reads as 200.
		int iDuration = (EPGinfos.get(Num).duration[0] < 0 ? (256 + EPGinfos.get(Num).duration[0]) : EPGinfos.get(Num).duration[0]) * 60
							+ (EPGinfos.get(Num).duration[1] < 0 ? (EPGinfos.get(Num).duration[1] + 256) : EPGinfos.get(Num).duration[1]);
							
		// The end is not wrapped at midnight: 23:30 plus 60 gives 1470, which is passed on as hour
		// 24, minute 30.
		int iEndTime = iStartTime + iDuration;
		
		String startTime = Convert.ConvertTime2Lable(iStartTime / 60, iStartTime % 60, ct);
		String endTime = Convert.ConvertTime2Lable(iEndTime / 60, iEndTime % 60, ct);
		
		myholder.epgtime.setText(startTime + " - " + endTime);
		
		byte[] tmp_name = EPGinfos.get(Num).event_name;
		byte[] tmp_text = EPGinfos.get(Num).text;
		// The name is always converted, so event_name must not be null; the text may be null and
		// is then left empty.
		byte[] tmp_name_convert = MTEngine.PRConvertEucjp(tmp_name,tmp_name.length);
		byte[] tmp_text_convert = tmp_text != null ? MTEngine.PRConvertEucjp(tmp_text,tmp_text.length) : null;
		String epgname = "";
		String epgtext = "";
		
		// A null code, or one other than "jpn" or "por", leaves both name and text empty.
		if(EPGinfos.get(Num).code != null)
		{
			if(EPGinfos.get(Num).code.equals("jpn"))
			{
				if(tmp_name_convert != null)
					epgname = EncodingUtils.getString(tmp_name_convert, "euc-jp");
				if(tmp_text_convert != null)
					epgtext = EncodingUtils.getString(tmp_text_convert, "euc-jp");
			}
			else if(EPGinfos.get(Num).code.equals("por"))
			{
				// For "por" the raw bytes are decoded directly, with no conversion step.
				epgname = EncodingUtils.getString(tmp_name, "iso-8859-15");
				if(tmp_text != null)
					epgtext=EncodingUtils.getString(tmp_text, "iso-8859-15");
			}
		}
		myholder.epgname.setText(epgname);
		myholder.epgtext.setText(epgtext);
		
		// These are final so the checkbox listener can capture them for the alarm extras and the
		// alarm_table row.
		final int Hour = iStartTime/60;
		final int Minute = iStartTime%60;
		// Years since 1900 are an unsigned byte: -128 is 128, 2028.
		final int year = EPGinfos.get(Num).startTime[0] & 0xFF;
		final int month= EPGinfos.get(Num).startTime[1];
		final int date = EPGinfos.get(Num).startTime[2];
		
		// The reminder key is the digits of serviceID followed by the digits of eventID, with the
		// leading digit dropped. For service 123 and event 4567: programNum = 1234567, leadingDigit
		// = 10^6, key = 234567. The same steps appear again in the box's listener and must stay
		// identical, so that lookups, removals and puts all reach the same entry.
		String eventDigits = String.valueOf(Epg.eventID.get(Num).intValue());
		String serviceDigits = "" + Epg.serviceID;
		double service = Epg.serviceID;
		double serviceShifted = service * Math.pow(10, eventDigits.trim().length());
		long programNum = (long) (serviceShifted + ((Epg.eventID.get(Num)).intValue()));
		double leadingDigit = Math.pow(10, (eventDigits.trim().length()+serviceDigits.trim().length()-1));
		final int reminderKey = (int) (programNum - ((int)(programNum/leadingDigit))*Math.pow(10, (eventDigits.trim().length()+serviceDigits.trim().length()-1)));
		
		// android.text.format.Time months run from 0 to 11, so the comparison below only holds if
		// startTime[1] counts months the same way.
		Time t = new Time();
		t.setToNow(); 
		int yeartime = t.year;
		int monthtime = t.month;
		int datetime = t.monthDay;
		int hourtime = t.hour;
		int minutetime = t.minute;
		
		// Each field is packed into its own decimal digits, so numeric order is time order: year
		// index 124, month 5, day 9, 20:15 gives 12405092015.
		long timenow = (((yeartime-1900)*100000000L) + (monthtime*1000000L) + (datetime*10000L) + (hourtime*100L) + minutetime);
		long timeepg = (((year)*100000000L) + (month*1000000L) + (date*10000L) + (Hour*100L) + Minute);
		
		// This runs while no listener is attached, so unchecking here starts no service and
		// touches no database row.
		if(timeepg<timenow){
			myholder.epgremind.setChecked(false);
			RootView.hm.remove(reminderKey);						
			myholder.epgremind.setVisibility(View.INVISIBLE);
		}
		
		// A missing key or a false value both leave the box unchecked.
		if(RootView.hm.get(reminderKey)!=null&&RootView.hm.get(reminderKey)){
			myholder.epgremind.setChecked(true);	
		}else{
			myholder.epgremind.setChecked(false);
		}
		// The box shows on events that have not started, also on a recycled row, and stays hidden
		// on past ones.
		myholder.epgremind.setVisibility(timeepg<timenow ? View.INVISIBLE : View.VISIBLE);
		
		// Captured by the listener; putExtras merges each new bundle into this one Intent.
		final Intent alarmIntent = new Intent(ct,alarmService.class);
		myholder.epgremind.setId(Num);
		// The listener is attached only after the box is set, so restoring the state above never
		// fires it.
		myholder.epgremind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// hm stores the trimmed key, while the service and alarm_table get the full
				// concatenation programNum. Unchecking deletes by that same full number.
				if(isChecked){
					
					String eventDigits = String.valueOf(Epg.eventID.get(Num).intValue());
					String serviceDigits = "" + Epg.serviceID;
					double service = Epg.serviceID;
					double serviceShifted = service * Math.pow(10, eventDigits.trim().length());
					long programNum = (long) (serviceShifted + ((Epg.eventID.get(Num)).intValue()));
					double leadingDigit = Math.pow(10, (eventDigits.trim().length()+serviceDigits.trim().length()-1));
					int reminderKey = (int) (programNum - ((int)(programNum/leadingDigit))*Math.pow(10, (eventDigits.trim().length()+serviceDigits.trim().length()-1)));
					// Only the trimmed key goes into hm; programNum goes to the service and the
					// table.
					RootView.hm.put(reminderKey, true);
					Log.i("re",reminderKey+"");
					byte[] b1 = EPGinfos.get(Num).event_name;
					String epgname = "";
					if(EPGinfos.get(Num).code != null)
					{
						if(EPGinfos.get(Num).code.equals("jpn"))
						{epgname = EncodingUtils.getString(MTEngine.PRConvertEucjp(b1,b1.length), "euc-jp");}else if(EPGinfos.get(Num).code.equals("por")){
							epgname = EncodingUtils.getString(b1, "iso-8859-15");
						}
					}
					
					Bundle a = new Bundle();
					// The long concatenation is narrowed to int here and in the table, so a value
					// above 2147483647 wraps around.
					a.putInt("programNum",(int) programNum);
					a.putInt("programTimeD", date);
					a.putInt("programTimeH",Hour);
					a.putInt("programTimeM",Minute);
					a.putString("epgname", epgname);
					alarmIntent.putExtras(a);
					// alarmService sets a broadcast alarm five minutes before the start, with
					// programNum as the request code.
					ct.startService(alarmIntent);
					ContentValues values = new ContentValues();
					values.put("programNum", (int) programNum);
					values.put("programTimeD", date);
					values.put("programTimeH",Hour);
					values.put("programTimeM",Minute);
					values.put("epgname", epgname);
					// The helper on the MTEngine singleton is created once and then reused, and
					// the table is created if absent before the insert.
					if(MTEngine.sharedObject().alarmdatabaseHelper == null)
						MTEngine.sharedObject().alarmdatabaseHelper = new MyDataBaseAdapter(ct,"ALARMDATABASE",null,1);
					MTEngine.sharedObject().adb = MTEngine.sharedObject().alarmdatabaseHelper.getWritableDatabase();
					MTEngine.sharedObject().adb.execSQL(AlarmTable);
					if(MTEngine.sharedObject().adb != null){
						// Each check adds a new row, so checking the same event twice leaves
						// duplicate rows.
						MTEngine.sharedObject().adb.insert("alarm_table", null, values);
					}
					Epg.dbisopen = true;

				}else{
					String eventDigits = String.valueOf(Epg.eventID.get(Num).intValue());
					String serviceDigits = "" + Epg.serviceID;
					double service = Epg.serviceID;
					double serviceShifted = service * Math.pow(10, eventDigits.trim().length());
					long programNum = (long) (serviceShifted + ((Epg.eventID.get(Num)).intValue()));
					double leadingDigit = Math.pow(10, (eventDigits.trim().length()+serviceDigits.trim().length()-1));
					int reminderKey = (int) (programNum - ((int)(programNum/leadingDigit))*Math.pow(10, (eventDigits.trim().length()+serviceDigits.trim().length()-1)));
					RootView.hm.remove(reminderKey);	
					Log.i("re",reminderKey+"");
					
					byte[] b1 = EPGinfos.get(Num).event_name;
					String epgname = "";
					if(EPGinfos.get(Num).code != null)
					{
						if(EPGinfos.get(Num).code.equals("jpn"))
							{epgname = EncodingUtils.getString(MTEngine.PRConvertEucjp(b1,b1.length), "euc-jp");}
																					else if(EPGinfos.get(Num).code.equals("por")){
							epgname = EncodingUtils.getString(b1, "iso-8859-15");
							}
					}
					// The static endnum is set before stopService because alarmService.onDestroy
					// reads it as the request code of the alarm to cancel.
					endnum = (int) programNum;
					Bundle b = new Bundle();
					b.putInt("programNum",endnum);
					b.putInt("programTimeD", date);
					b.putInt("programTimeH",Hour);
					b.putInt("programTimeM",Minute);
					b.putString("epgname", epgname);
					alarmIntent.putExtras(b);
					// Starting first delivers the extras, then stopping runs onDestroy, which
					// cancels the PendingIntent with request code endnum; extras are ignored when
					// pending intents are matched.
					ct.startService(alarmIntent);
					ct.stopService(alarmIntent);
					Epg.dbisopen = true;
					if(MTEngine.sharedObject().alarmdatabaseHelper == null)
						MTEngine.sharedObject().alarmdatabaseHelper = new MyDataBaseAdapter(ct,"ALARMDATABASE",null,1);
					MTEngine.sharedObject().adb = MTEngine.sharedObject().alarmdatabaseHelper.getWritableDatabase();
					MTEngine.sharedObject().adb.execSQL(AlarmTable);
					String item = "programNum=?";
					String[] value = new String[1];
					value[0]=String.valueOf(endnum);
					// Deletes every row with this programNum, duplicates included.
					MTEngine.sharedObject().adb.delete("alarm_table", item, value);
				}
			}
		});
		return convertView;
	}	
}
