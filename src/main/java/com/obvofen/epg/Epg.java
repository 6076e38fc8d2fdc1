/*
 * Shows the programme guide for one channel at a time out of a channel list passed in the starting
 * intent. onCreate loads the guide file through MTEngine once, and fromSvcToEpgList then copies
 * the current service's events into EPGInfos, which backs the list adapter, and their ids into the
 * static eventID list. The refresh button asks the engine to fetch fresh data. Completion arrives
 * as a UI event through the listener that exists between onResume and onPause, and it reloads the
 * list. The arrow buttons step through the channel list, wrapping at both ends.
 */
package com.obvofen.epg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilelin.MeoTune4X.ChannelInfo;
import com.brilelin.MeoTune4X.R;
import com.obvofen.phware.ActivityArrayList;
import com.obvofen.phware.BroadCastListener;
import com.obvofen.phware.EPGEvent;
import com.obvofen.phware.MTEngine;
import com.obvofen.phware.Macro;
import com.obvofen.phware.MyAPP;
import com.obvofen.util.Convert;
import com.obvofen.wifimanager.WifiManagement;

import java.util.ArrayList;

public class Epg extends Activity {


	/**
	 * Public and static, and reset to the store item's service id on each load that finds one.
	 */
	public static int serviceID;
	private int svcNum;	
	private int svc;	
	private String EPGWhenUpdateStr;
	/**
	 * Static, so it is shared by both arrow buttons and by every instance of this screen. A press
	 * within 1200 ms of the last accepted one is ignored.
	 */
	private static long pressTime = System.currentTimeMillis();

	private TextView epgWhenUpdate;	
	private ListView EpgList;

	private ArrayList<ChannelInfo> svcList;
	
	private ArrayList<EPGEvent> EPGInfos = new ArrayList<EPGEvent>();

	/**
	 * Holds the event_id of EPGInfos entry i at index i, and is rebuilt on every load.
	 */
	public static ArrayList<Integer> eventID = new ArrayList<Integer>();

	private EpgAdapter adapter;
	/**
	 * Static; when true, onPause closes MTEngine's adb.
	 */
	public static boolean dbisopen = false;	
	private String channelName;
	private TextView epgChannelName;	
	private ProgressDialog epgRefreshProDialog;
	private ImageButton epgPre;
	private ImageButton epgNext;
	private ImageButton refrBtn;	
	private TextView updateTime;
	
	private Context ct;
	private BroadCastListener uiEventListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.epg);
		ct = this;
		ActivityArrayList.EXIT.add(this);
		EpgList = (ListView) findViewById(R.id.epglist);
		epgPre = (ImageButton) findViewById(R.id.epgleft);
		epgNext = (ImageButton) findViewById(R.id.epgright);
		epgWhenUpdate = (TextView) findViewById(R.id.epgwhenupdate);
		epgChannelName = (TextView) findViewById(R.id.epgchannelname);
		updateTime = (TextView) findViewById(R.id.updatetime);
		refrBtn = (ImageButton) findViewById(R.id.epgrefresh);
		adapter = new EpgAdapter(EPGInfos,getApplicationContext());
		EpgList.setAdapter(adapter);
		Bundle b = this.getIntent().getExtras();
		svcNum = b.getInt("serviceNum");
		svcList = b.getParcelableArrayList("serviceList");
		svc = svcList.get(svcNum).getSvc();
		MTEngine.sharedObject().nowSvc = svc;
		channelName = svcList.get(svcNum).getChannelname();
		epgChannelName.setText(channelName);
		


		int epgListP = MTEngine.EPGLoadFromFile(MTEngine.EPGPATHS);
		Log.e("SPECIAL","EPG LOADFILE ISSUCCESSFUL" +epgListP);   //load epg from file, 0 on success
		// On failure the three buttons are disabled, and nothing in this class enables them again
		// for this screen's life.
		if(epgListP == 0){
			fromSvcToEpgList(svc);
		}else{
			epgPre.setEnabled(false);
			epgNext.setEnabled(false);
			refrBtn.setEnabled(false);
			updateTime.setText("");
			epgWhenUpdate.setText(R.string.epg_noepg);
			adapter.notifyDataSetChanged();
		}
		refrBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(!MTEngine.sharedObject().isConnect){		// alert connection lost
					WifiManagement.ConnectLostAlert(ct);
				}else{
					int epgStart = MTEngine.FEMEpgStart(svc);
					Log.e("epgStart"," "+epgStart);
					// A zero result only means the fetch began. The list is emptied and the
					// spinner stays until UIEVENT_EPG_DONE reaches OnUIEventListener.
					if(epgStart == 0){
						epgRefreshProDialog = new ProgressDialog(Epg.this);
						epgRefreshProDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						EPGInfos.clear();
						adapter.notifyDataSetChanged();
						epgRefreshProDialog.setMessage(getResources().getString(R.string.epg_epgrefreshtext));
						epgRefreshProDialog.show();
					}else{
						Toast.makeText(getBaseContext(), R.string.epg_refr_failed, Toast.LENGTH_SHORT).show();
					}
				}


			}
		});
		epgPre.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {	

				if((System.currentTimeMillis()-pressTime)>1200){
					pressTime = System.currentTimeMillis();	
					// Stepping back from the first channel wraps to the last: with five channels,
					// svcNum 0 becomes 4.
					if(svcNum-1>=0){
						svc = svcList.get(--svcNum).getSvc();
						channelName = svcList.get(svcNum).getChannelname();
						epgChannelName.setText(channelName);
						fromSvcToEpgList(svc);											
					}else{
						if(svcList != null){
							svcNum = svcList.size()-1;
							svc = svcList.get(svcNum).getSvc();
							channelName = svcList.get(svcNum).getChannelname();
							epgChannelName.setText(channelName);
							fromSvcToEpgList(svc);

						}
					}
				}
			}

		});
		epgNext.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				if((System.currentTimeMillis()-pressTime)>1200){
					pressTime = System.currentTimeMillis();
					// At the last index svcNum wraps to 0: with five channels, 4 becomes 0.
					if(svcList.size() != 0 && svcNum+1<=svcList.size()-1){
						svc = svcList.get(++svcNum).getSvc();
						channelName = svcList.get(svcNum).getChannelname();
						epgChannelName.setText(channelName);
						fromSvcToEpgList(svc);			
					}else{
						svcNum = 0;
						svc = svcList.get(svcNum).getSvc();
						channelName = svcList.get(svcNum).getChannelname();
						epgChannelName.setText(channelName);
						fromSvcToEpgList(svc);
					}
				}
			}

		});

	}

	protected void onResume() {
		ActivityArrayList.NowAcitvity = this;


		// A new listener is made on each resume and removed in onPause, so guide events are
		// handled only while this screen is in front.
		uiEventListener = new BroadCastListener() 
		{
			public void doThings(Bundle b) 
			{
				OnUIEventListener(b);
			}
		};
		MyAPP.Register(uiEventListener,Macro.BROCAST_UIEVENT);  
		super.onResume();		

	}

	protected void onPause() {
		super.onPause();
		MyAPP.unRegister(uiEventListener);
		if(dbisopen)	{
			MTEngine.sharedObject().adb.close();
		}

	}


	private void OnUIEventListener(Bundle b){//epg

		int EventID = b.getInt("EventID");

		if ( EventID == Macro.UIEVENT_EPG_DONE ){
			// A screen made anew during the refresh has no spinner of its own.
			if (epgRefreshProDialog != null)
				epgRefreshProDialog.dismiss();
			// Reloads the channel now shown, which is not the refreshed one if the arrows were
			// used during the fetch.
			fromSvcToEpgList(svc);
		}

		else if(EventID == Macro.UIEVENT_CONN_LOST ) 
		{
			// 317 brings up the wifi-lost dialog. It consumes every key but select and enter, which
			// press exit, so the exit button is the only way out.
			new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)				
			.setIcon(R.drawable.alert)					
			.setMessage(R.string.wifilost)
			.setPositiveButton(R.string.exit ,				
					new DialogInterface.OnClickListener() 
					{					
				public void onClick(DialogInterface dialog, int which) 
				{								
					// The exit button only calls the engine's UnInitialize.
					MTEngine.sharedObject().UnInitialize();

				}
					}).setOnKeyListener(new DialogInterface.OnKeyListener() //consume every other key
					{	
						public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event)
						{  			 
							return keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER;
						}
					}).show(); 

		}

	}

	/**
	 * Rebuilds EPGInfos and eventID from the engine's store item for svc. A store item of 0 counts
	 * as no guide data and leaves both lists empty. The update-time string and serviceID change
	 * only when a store item is found.
	 */
	private void loadEPGFileToAdaper(int svc){
		EPGInfos.clear();		
		eventID.clear();
		int storeItem = MTEngine.EPGGetStoreItem(svc);
		Log.e("SPECIAL","EPG LOADFILE ISGETITEM" +storeItem);
		if(storeItem != 0){
			EPGWhenUpdateStr = getEPGWhenUpdate(svc, storeItem);		//get update time of epg .
			int eventNum = MTEngine.EPGGetEventCount(storeItem);
			serviceID = MTEngine.EPGGetStoreItemServiceId(storeItem);
			EPGInfos.clear();

			Log.e("SPECIAL","EPG LOADFILE EVENTNUM" +eventNum);  	//number of epg events 
			for(int i = 0; i < eventNum ; i++){
				EPGEvent event = MTEngine.EPGGetEvent2(i, storeItem);	//get epg of correspond events .
				Log.e("SPECIAL","EPG content" +event.event_name);
				EPGInfos.add(event);
				eventID.add(event.event_id);			
			}

		}
	}

	/**
	 * When events exist, the header shows the update time. Any event means this load found a store
	 * item, so EPGWhenUpdateStr was just set. Otherwise the header shows the no-guide text.
	 */
	private void fromSvcToEpgList(int svc){
		Log.e("SPECIAL","EPG LOAD NOW SVC"+svc);
		loadEPGFileToAdaper(svc);
		if(EPGInfos.size()>0){
			updateTime.setText(R.string.epg_updatetime);
			epgWhenUpdate.setText(" " + EPGWhenUpdateStr);
			adapter.notifyDataSetChanged();
		}
		else{
			updateTime.setText("");
			epgWhenUpdate.setText(R.string.epg_noepg);   //NO epg maybe want to refresh epg
			EPGInfos.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Turns the engine's update-time bytes into "hour:minute year-month-day". Byte 0 is years
	 * since 1900 read as unsigned, byte 1 a month counted from 0 and byte 2 the day.
	 * Convert.ConvertTimetoStr formats hour and minute.
	 */
	private String getEPGWhenUpdate(int svc, int storeItem){
		byte[] updatetime = MTEngine.EPGGetWhenUpdate2(storeItem);
		int sys_year;
		// A year after 2027 overflows a signed byte: 2030 is stored as -126, and 256 - 126 + 1900
		// gives 2030.
		if(updatetime[0]<0)
			sys_year= 256+updatetime[0]+1900;
		else 
			sys_year = 1900+ updatetime[0];
		// A month byte of 0 means January, so 1 is added.
		int sys_month = 1 + updatetime[1];
		int sys_date = updatetime[2];
		String sys_hour = Convert.ConvertTimetoStr(updatetime[3]);
		String sys_minute = Convert.ConvertTimetoStr(updatetime[4]);
		String updateTime = sys_hour+":"+sys_minute+" "+sys_year+"-"+sys_month+"-"+sys_date;
		return updateTime;
	}

}
