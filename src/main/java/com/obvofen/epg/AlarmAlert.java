/*
 * Shows a programme reminder as a dialog over an otherwise empty, title-less screen. The programme
 * name and start hour and minute come from the extras AlarmReceiver puts on its intent.
 * Convert.epgAlarmString turns them into one message, and the screen is left only when the
 * dialog's OFF button finishes it.
 */
package com.obvofen.epg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.brilelin.MeoTune4X.R;
import com.obvofen.phware.BroadCastListener;
import com.obvofen.util.Convert;

public class AlarmAlert extends Activity{

	String msg;
	private String epgName;
	private int startHour;
	private int startMinute ;
	
	private BroadCastListener mBroadCastListener;
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        
		setContentView(R.layout.alarm);
		Bundle extras=this.getIntent().getExtras();
		Log.i("alert",""+extras.getString("epgname"));
		epgName = extras.getString("epgname");
		// These keys must match the ones AlarmReceiver writes, and a missing int comes back as 0.
		startHour = extras.getInt("EpgStartTimeH");
		startMinute = extras.getInt("EpgStartTimeM");
        msg=Convert.epgAlarmString(startHour, startMinute, epgName);	
        new AlertDialog.Builder(this)
         .setTitle(R.string.app_name)
         .setMessage(msg)
         .setPositiveButton("OFF", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
         finish(); 	
         }
         }).setOnKeyListener(new DialogInterface.OnKeyListener() 
         {	
         	// This consumes every key, Back included, but select and enter, which press OFF. So the
         	// dialog can only be closed with OFF, which also finishes this activity.
         	public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event){  			 
         		return keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER;
         	}
         }).show();
    }  
}
