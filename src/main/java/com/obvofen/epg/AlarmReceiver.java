/*
 * Handles the broadcast for a programme reminder. It vibrates once and repacks the programme name
 * and start time under the keys AlarmAlert reads. While either video player reports playing, it
 * hands that bundle to MyAPP.Post under PERSET_PROGRAM_ALARM instead of opening AlarmAlert.
 */
package com.obvofen.epg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.brilelin.MeoTune4X.VideoPlayer;
import com.obvofen.phware.Macro;
import com.obvofen.phware.MyAPP;
import com.obvofen.record.ReplayVideoPlayer;

public class AlarmReceiver extends BroadcastReceiver {

	@Override

	public void onReceive(Context context, Intent intent) {
		
		Vibrator myVibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern is a 0 ms wait then 500 ms on, and the trailing zero pair adds nothing. A
		// repeat index of -1 plays it once.
		myVibrator.vibrate(new long[]{0,500,0,0}, -1);
		Intent alertIntent = new Intent(context, AlarmAlert.class);
		
		
		// Missing extras give 0 for hour and minute and null for the name, and these pass on
		// unchanged.
		int startHour = intent.getIntExtra("programTimeH", 0);
		int startMinute = intent.getIntExtra("programTimeM", 0);
		String epgName = intent.getStringExtra("epgname");
		
		Bundle alarmBundle = new Bundle();
		alarmBundle.putString("STR_CALLER", "");
		alarmBundle.putString("epgname", epgName);
		alarmBundle.putInt("EpgStartTimeH", startHour);
		alarmBundle.putInt("EpgStartTimeM", startMinute);
		alertIntent.putExtras(alarmBundle);
		
		// Needed because a receiver's context is not an activity, so the start must open a new
		// task.
		alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      
		if(ReplayVideoPlayer.isplayingF || VideoPlayer.isplayingS ){
			
		    	MyAPP.Post(Macro.PERSET_PROGRAM_ALARM,alarmBundle);	
		    	
		}else{
				context.startActivity(alertIntent);
		}
		
	}
}
