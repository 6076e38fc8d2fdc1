package com.obvofen.epg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Schedules an RTC_WAKEUP broadcast to AlarmReceiver five minutes before the programme start given
 * in the extras.
 */
public class alarmService extends Service {

	private int programNum;
	private int programTimeD;
	private int	programTimeH;
	private int	programTimeM;
	
	@Override
	public void onCreate() {}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startid) {
		if (intent!=null) {

	        // Any missing extra falls back to the value already held in the field.
	        programNum = intent.getIntExtra("programNum", programNum);
	        programTimeD=intent.getIntExtra("programTimeD", programTimeD);

	        // Subtracts five minutes, borrowing from the hour when needed: 14:02 becomes 13:57,
	        // and 0:03 becomes 23:58 of the day before.
	        if(intent.getIntExtra("programTimeM", programTimeM)<5 && intent.getIntExtra("programTimeH", programTimeH)==0){
	        	programTimeD--;
	        	programTimeH=23;
	        	programTimeM = intent.getIntExtra("programTimeM", programTimeM)+55;
	        }else if(intent.getIntExtra("programTimeM", programTimeM)<5 && intent.getIntExtra("programTimeH", programTimeH)!=0){
	        	programTimeH = intent.getIntExtra("programTimeH", programTimeH)-1;
	        	programTimeM = intent.getIntExtra("programTimeM", programTimeM)+55;
	        }else if(intent.getIntExtra("programTimeM", programTimeM)>=5){
	        	programTimeH = intent.getIntExtra("programTimeH", programTimeH);
	        	programTimeM = intent.getIntExtra("programTimeM", programTimeM)-5;
	        }
	        
	        String epgname = intent.getStringExtra("epgname");
	        // The start time is read again unshifted, so the receiver is given the real start
	        // time.
	        int EpgStartTimeH = intent.getIntExtra("programTimeH",programTimeH);
	        int EpgStartTimeM = intent.getIntExtra("programTimeM",programTimeM);
	        
			Intent intent1 = new Intent(alarmService.this,AlarmReceiver.class);
			intent1.putExtra("epgname",epgname);
			intent1.putExtra("programTimeH",EpgStartTimeH);
			intent1.putExtra("programTimeM",EpgStartTimeM);
			PendingIntent p_intent = PendingIntent.getBroadcast(alarmService.this, programNum, intent1, PendingIntent.FLAG_UPDATE_CURRENT);	//when requestcode is same, this intent will update.
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Only day, hour and minute come from the extras; the year and month are the current
			// ones, or the next month's when the start day is before today, as at a month's end.
			// Day 0 is the last of the month before. An alarm whose time has already passed fires
			// at once.
			if(intent.getIntExtra("programTimeD", programTimeD) < calendar.get(Calendar.DATE)){
				calendar.add(Calendar.MONTH, 1);
			}
			calendar.set(Calendar.DATE,programTimeD);
			calendar.set(Calendar.HOUR_OF_DAY, programTimeH);
			calendar.set(Calendar.MINUTE, programTimeM);
			calendar.set(Calendar.SECOND,0);
			calendar.set(Calendar.MILLISECOND,0);
			
			AlarmManager am = (AlarmManager)getSystemService(Service.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), p_intent);
		} 
	}  

	@Override
	public void onDestroy() {
		Intent intent = new Intent(alarmService.this,AlarmReceiver.class);
		// Cancelling matches on component and request code, not on extras, so a bare intent with
		// endnum finds the alarm set in onStart.
		PendingIntent p_intent = PendingIntent.getBroadcast(alarmService.this, EpgAdapter.endnum,intent, 0);
		AlarmManager am = (AlarmManager)getSystemService(Service.ALARM_SERVICE);
		am.cancel(p_intent);
		super.onDestroy();
	}
}
