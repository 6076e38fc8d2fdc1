/*
 * Reloads saved reminders from alarm_table when a broadcast arrives and either reschedules or
 * discards each one. Every row's day, hour and minute are packed into a number and compared with
 * the current time. Rows that have not passed are sent to alarmService with their stored values,
 * which sets the alarm again; rows that have passed are deleted. The table schema must match the
 * one EpgAdapter writes, and the fields only hold the row being read.
 */
package com.obvofen.epg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;

import com.obvofen.record.MyDataBaseAdapter;

public class startserver extends BroadcastReceiver {

	private String epgname;
	private int programTimeH;
	private int programTimeD;
	private int programNum;
	private int programTimeM;
	public MyDataBaseAdapter alarmdatabaseHelper;
	public SQLiteDatabase adb;
	private static final String AlarmTable = "create table if not exists alarm_table(" +
			"programNum int," +
			"programTimeD int," +
			"programTimeH int," +
			"programTimeM int," +
			"epgname varchar(40));";
	private static final String ACTION = "Android.intent.action.BOOT_COMPLETED";
	@Override
	public void onReceive(Context context, Intent intent) {

			Time t = new Time();
			t.setToNow(); 
			int datetime = t.monthDay;
			int hourtime = t.hour;
			int minutetime = t.minute;
			
			// Packs day, hour and minute as digits: day 9 at 20:15 gives 92015. Only the day of
			// the month is compared, but a day over half a month away is taken as the nearer one
			// in the month before or after.
			long timenow = ((datetime*10000) + (hourtime*100) + minutetime);
			
			// One Intent is reused for all rows; putExtras overwrites the same keys, so each start
			// carries only the current row.
			Intent i = new Intent(context,alarmService.class);
				
			// A separate helper from the MTEngine one, closed at the end of this method.
			alarmdatabaseHelper = new MyDataBaseAdapter(context,"ALARMDATABASE",null,1);
			adb = alarmdatabaseHelper.getWritableDatabase();
			adb.execSQL(AlarmTable);
			Cursor mCursor = adb.rawQuery("select * from alarm_table", null);
			// An empty table makes moveToFirst false, so nothing is started or deleted.
			if(mCursor != null && mCursor.moveToFirst()){
				do{
					programNum = mCursor.getInt(mCursor.getColumnIndex("programNum"));
					programTimeD = mCursor.getInt(mCursor.getColumnIndex("programTimeD"));
					programTimeH = mCursor.getInt(mCursor.getColumnIndex("programTimeH"));
					programTimeM = mCursor.getInt(mCursor.getColumnIndex("programTimeM"));
					epgname  = mCursor.getString(mCursor.getColumnIndex("epgname"));
					Log.i("","" + programNum + " " + programTimeD + " " + programTimeH + " " + programTimeM + " " + epgname + "");
					
					long timeepg = ((programTimeD*10000) + (programTimeH*100) + programTimeM);
					// Today 30 and row day 1 at 10:00: 11000 plus 1000000 is ahead of 30xxxx, so
					// it is kept. Today 2 and row day 30: subtracting 1000000 puts it in the past,
					// so it is deleted.
					if(programTimeD + 15 < datetime){
						timeepg += 1000000;
					}else if(programTimeD > datetime + 15){
						timeepg -= 1000000;
					}
					Bundle extras = new Bundle();
					extras.putInt("programNum",programNum);
					extras.putInt("programTimeD",programTimeD);
					extras.putInt("programTimeH",programTimeH);
					extras.putInt("programTimeM",programTimeM);
					extras.putString("epgname", epgname);
					i.putExtras(extras);
					
					// An alarm at exactly the current minute still counts as pending.
					if(timenow<=timeepg){
					context.startService(i);
					}else{
						String item = "programNum=?";
						String[] value = new String[1];
						value[0]=String.valueOf(programNum);
						// Deletes every row with this programNum, including duplicates.
						adb.delete("alarm_table", item, value);
					}
					
				}while(mCursor.moveToNext());
			}
			mCursor.close();
			adb.close();
	    }
	}
