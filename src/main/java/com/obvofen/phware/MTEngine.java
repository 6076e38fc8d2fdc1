/*
 * Wraps the native "phware" tuner library in a single shared engine. It declares the native entry
 * points for tuning, playback, search, recording and EPG, and turns native callbacks into Handler
 * messages on the main thread. Those messages update shared flags, call back into native code and
 * rebroadcast results through MyAPP.Post. Three timers re-post themselves on msgHandler: recording
 * each second, device info every two seconds and EPG every fifteen seconds. InitializeData must
 * run first, because it sets the file paths and preferences that most methods read. UnInitialize
 * saves that state, tears everything down and ends the process.
 */
package com.obvofen.phware;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioTrack;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Surface;

import com.brilelin.MeoTune4X.ChannelInfo;
import com.brilelin.MeoTune4X.R;
import com.brilelin.MeoTune4X.RootView;
import com.obvofen.record.MyDataBaseAdapter;
import com.obvofen.record.RecordInfo;
import com.obvofen.util.Convert;
import com.obvofen.wifimanager.WifiManagement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;

public class MTEngine extends Activity{
	private static final String TAG = "MTEngine";
	/**
	 * The one instance handed out by sharedObject; static callbacks from native code reach
	 * instance state only through it.
	 */
	private static MTEngine engine;
	
	
	/**
	 * Set by initConstant to the parent of the app's files directory plus a slash; the three paths
	 * below are built from it and stay null until InitializeData runs.
	 */
	public static String PACKAGEPATHS = null;
	public static String SERVICEPATHS = null;    //chlist.dat
	public static String ARRAYPATHS = null;      //array.txt
	public static String EPGPATHS = null;        //epg.txt

	private static Calendar end_time = null;

	static {
		// Runs when the class is first initialised, so the library is loaded before any native
		// method below can be called.
		System.loadLibrary("phware");
	}
	
	public int CurrentSvc;
	
	/**
	 * Points at MacbyteArray after InitializeData, so it stays null when no "mac" preference is
	 * stored.
	 */
	public  byte[] EncryptionKey;
	/**
	 * Eight bytes: two fixed leading bytes followed by the six colon-separated hex fields of the
	 * "mac" preference.
	 */
	public  byte[] MacbyteArray;

	/**
	 * Filled from the first two bytes of an ISDB subtitle payload just before the UI broadcast;
	 * the signed byte widens, so 0xF0 gives -16.0.
	 */
	public float post_cs;
	public int cc_number;

	public int color0;
	public int color1;
	

	public int audioMode = Macro.AUDIOMODE_LEFT;
	public int displayMode = Macro.SCREEN_DEFAULT;
	public int subtitleMode = Macro.SUBTITLE_ON;
	public int recAudioMode = Macro.AUDIOMODE_LEFT;
	public int recIsFullScreen = Macro.SCREEN_DEFAULT;
	public int recSubtitleMode = Macro.SUBTITLE_ON;
	public boolean isSearching;
	public boolean isConnect;
	public boolean isBadSignal;
	public boolean isPreset;
	public boolean isPresetSwitch;

	/**
	 * Guards StopRecording and OnRecordTimer; StartRecording sets it and StopRecording clears it
	 * as its last step.
	 */
	public boolean isRecording = false;

	public ArrayList<ChannelInfo> mChInfos = new ArrayList<ChannelInfo>();
	public ArrayList<RecordInfo> mRecordInfos = new ArrayList<RecordInfo>();
	public MyDataBaseAdapter databaseHelper;
	public MyDataBaseAdapter alarmdatabaseHelper;
	public SQLiteDatabase db;
	public SQLiteDatabase adb;

	/**
	 * Seconds recorded so far, incremented once per record tick and stored as recordTime.
	 */
	public int RecDuration;
	/**
	 * Minutes from the device clock's current minute to the end of the current EPG event, as
	 * computed by updateNowAndNowEpg.
	 */
	public int RecLength;

	private String startTime;
	public String programName;

	public EPGEvent nowEPGEvent;
	public EPGEvent nextEPGEvent;

	public int nowSvc = -1;
	/**
	 * Index into mChInfos of the playing channel; -1 means none, and the EPG refreshes are skipped
	 * then.
	 */
	public int playing_svc_index = -1;
	public int playing_rec_idx;

	public int lastplaying_index;

	public String channelName;
	public String presetChNum;
	public String presetCityName;
	public String presetSubRegionName;

	public int DevConnected;

	private int isFile;

	/**
	 * ID of the last current EPG event seen; a change from one nonzero ID to another stops any
	 * recording in progress.
	 */
	public int gEventID = 0;

	public int bRecording;
	public String macc;
	public String lasttime;
	private SharedPreferences mPerferences;
	private String recordfileName;

	public String sdpath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/";

	/**
	 * Value 1 keeps the device-info loop alive; setDeviceTimerFlag changes it.
	 */
	private int deviceTimerFlag = 1;

	public int videowidth = 0;
	public int videoheight = 0;

	public File path = new File(sdpath+"/dbfile");
	public File f = new File(sdpath+"/dbfile/RECORDDATABASE.db");
	
	public int hasSelected = 0;
	public String ccfont_filepath = "DroidSansFallback.ttf";
	/**
	 * A Handler built with no Looper binds to the thread that constructs the engine, so the first
	 * sharedObject call must come from a thread with a Looper, normally the main one.
	 */
	private final Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Macro.OOBEVENT_EPG_UPDATE) {
				OnEPGGetUpdated();
			} else if (Macro.isFEMEvent(msg.what) || Macro.isPEEvent(msg.what)) {
				// Every FEM or PE event is first handed back to native code; only the ISDB
				// subtitle event then reads msg.obj, which must be an Object[] whose first element
				// holds at least two bytes, as HandleFEMDataCallBack supplies.
				PHHandleCommandEvents(msg.what, msg.arg1);
				if (msg.what == Macro.PE_EVENT_SUBTITLE_ISDB) {
					Object[] obj = (Object[]) msg.obj;
					byte[] submsg = (byte[]) obj[0];
					cc_number = submsg[0];
					post_cs = submsg[1];
					Bundle b = new Bundle();
					b.putInt("EventID", msg.what);
					MyAPP.Post(Macro.BROCAST_UIEVENT, b);
				}
			} else if (msg.what == Macro.MT_TIMER_RECORD) {
				// The tick only advances while recording; OnRecordTimer re-posts it, so once
				// StopRecording removes pending ticks the loop ends.
				if (isRecording) {
					OnRecordTimer();
				}
				// without a known EPG event, recording stops after two hours
				if (gEventID == 0) {
					if (RecDuration >= 2 * 60 * 60) {
						StopRecording();
					}
				}
				// The duration broadcast goes out on every tick that arrives, even one handled
				// after recording stopped.
				Bundle b = new Bundle();
				b.putInt("RecDuration", RecDuration);
				MyAPP.Post(Macro.BROADCAST_RECORDING, b);
			} else if (msg.what == Macro.MT_TIMER_DEVICE_INFO) {
				Bundle b = new Bundle();
				b.putInt("battery", msg.arg1);
				b.putInt("signal", msg.arg2);
				MyAPP.Post(Macro.BROADCAST_DEVICEINFO, b);
				// The battery and signal broadcast above were sampled two seconds earlier;
				// OnDeviceInfoTimer samples fresh values and schedules the next tick.
				OnDeviceInfoTimer();
			} else if (msg.what == Macro.MT_TIMER_EPG) {
				if (null != mChInfos) {
					// mChInfos.get throws if the playing index is beyond the list size.
					if (playing_svc_index != -1) {
						updateNowAndNowEpg(mChInfos.get(playing_svc_index)
								.getSvc());
					}
				}
				OnEPGTimer();
			}else if(msg.what == Macro.OOBEVENT_PECLIPINFO){
				Bundle b = new Bundle();
				b.putInt("param", msg.arg1);
				MyAPP.Post(Macro.BROADCAST_UI_CLIPINFO, b);
			}
		}
	};

	/**
	 * Only the video-output data type is forwarded, with its param; other types are dropped and
	 * msg.obj is never read.
	 */
	Handler peDataCallBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Macro.UIEVENT_PEDATACALLBACK) {
				if (msg.arg1 == Macro.PE_DATA_VIDEOOUTPUT) {
					Bundle b = new Bundle();
					b.putInt("data_type", Macro.PE_DATA_VIDEOOUTPUT);
					b.putInt("param", msg.arg2);
					b.putInt("event_id", Macro.BROADCAST_PEDATACB);
					MyAPP.Post(Macro.BROADCAST_PEDATACB, b);
				}
			}
		}
	};
	
	
	private void OnEPGTimer() {
		msgHandler.sendEmptyMessageDelayed(Macro.MT_TIMER_EPG, 1000 * 15);
	}

	/**
	 * Saves first, because updateNowAndNowEpg reloads the EPG from EPGPATHS and would otherwise
	 * miss the new data.
	 */
	private void OnEPGGetUpdated() {
		EPGSaveToFile(EPGPATHS);
		if (null != mChInfos) {
			if (playing_svc_index != -1) {
				updateNowAndNowEpg(mChInfos.get(playing_svc_index).getSvc());
			}
		}
		Bundle b = new Bundle();
		b.putInt("EventID", Macro.OOBEVENT_EPG_UPDATE);
		MyAPP.Post(Macro.BROADCAST_EPGUPDATE, b);
	}

	/**
	 * Creates the instance lazily with no locking, so the first call should come from one thread,
	 * the same one that owns both Handlers.
	 */
	public static MTEngine sharedObject() {
		if (engine == null) {
			engine = new MTEngine();
		}
		return engine;
	}

	/**
	 * FEM, PE, EPG-update and clip-info events are queued to the main thread, while UI events run
	 * at once on the calling thread; any other ID is ignored.
	 */
	public static void HandlePBCallBack(int EventID, int param) {
		if (Macro.isFEMEvent(EventID) || Macro.isPEEvent(EventID)) {
			Message message = Message.obtain();
			message.what = EventID;
			message.arg1 = param;
			sharedObject().msgHandler.sendMessage(message);
		} else if (Macro.isUIEvent(EventID)) {
			sharedObject().HandleUIEvent(EventID, param);
		}else if(EventID == Macro.OOBEVENT_EPG_UPDATE){
			Message message = Message.obtain();
			message.what = EventID;
			message.arg1 = param;
			sharedObject().msgHandler.sendMessage(message);
		}else if(EventID == Macro.OOBEVENT_PECLIPINFO){
			Message message = Message.obtain();
			message.what = EventID;
			message.arg1 = param;
			sharedObject().msgHandler.sendMessage(message);
		}
	}

	public static void HandlePEDataCallBack(int data_type, int param,
			Object object) {
		Message message = Message.obtain();
		message.what = Macro.UIEVENT_PEDATACALLBACK;
		message.arg1 = data_type;
		message.arg2 = param;
		message.obj = object;
		// Every data callback goes to peDataCallBackHandler, whatever its type.
		sharedObject().peDataCallBackHandler.sendMessage(message);
	}

	/**
	 * Unlike HandlePBCallBack, this passes the object along, which is how subtitle payloads reach
	 * msgHandler; each call is logged.
	 */
	public static void HandleFEMDataCallBack(int event_id, int param,
			Object object) {
		Log.i("HandleFEMDataCallBack", event_id+" "+param+" "+object);
		Message message = Message.obtain();
		message.what = event_id;
		message.arg1 = param;
		message.obj = object;
		sharedObject().msgHandler.sendMessage(message);
	}

	/**
	 * Runs on the native callback thread; after the state change every ID, matched or not, is
	 * rebroadcast with its param.
	 */
	private void HandleUIEvent(int EventID, int param) {
		switch (EventID) {
		case Macro.UIEVENT_STATE_IDLE:
			OnBackToIdle(param);
			break;
		case Macro.UIEVENT_STATE_PLAYING:
			// Reapplies the saved subtitle mode whenever playback starts.
			PEShowSubtitle(subtitleMode);
			break;
		case Macro.UIEVENT_BAD_SIGNAL:
			isBadSignal = true;
			break;
		case Macro.UIEVENT_SIGNAL_RESTORE:
			isBadSignal = false;
			break;
		case Macro.UIEVENT_STATE_SEARCHING:
			isSearching = true;
			// Clears the native service list so that results from the new search replace the old
			// ones.
			FEMClearServiceList();
			break;
		case Macro.UIEVENT_CONN_COMPLETE:
			// Starts the fifteen-second EPG loop with a first tick one second later.
			OnDeviceConnectComplete();
			isConnect = true;
			break;
		case Macro.UIEVENT_CONN_LOST:
			isConnect = false;
			DeviceConnectLost();
			break;
		case Macro.UIEVENT_EPG_DONE:
			EPGSaveToFile(EPGPATHS);
			break;
		}

		Bundle b = new Bundle();
		b.putInt("EventID", EventID);
		b.putInt("param", param);
		MyAPP.Post(Macro.BROCAST_UIEVENT, b);
	}

	
	

	private void OnDeviceConnectComplete() {
		msgHandler.sendEmptyMessageDelayed(Macro.MT_TIMER_EPG, 1000);
	}

	/**
	 * A finished search always saves the list; a user-stopped search saves only when at least one
	 * service was found, so an empty result does not overwrite chlist.dat. Other reasons leave
	 * isSearching as it is.
	 */
	private void OnBackToIdle(int reason) {

		if (reason == Macro.IDLE_SEARCH_DONE) {
			isSearching = false;
			FEMSaveServicesToFile(SERVICEPATHS);
		} else if (reason == Macro.IDLE_USER_TERMINATE) {
			isSearching = false;
			if (FEMGetServiceCount() > 0) {
				FEMSaveServicesToFile(SERVICEPATHS);
			}

		}
	}

	/**
	 * Stopping here stores the database row for a recording cut short by the lost connection.
	 */
	private void DeviceConnectLost() {
		if (isRecording) {
			StopRecording();
		}

	}
	
	/**
	 * For a files directory of /x/files, PACKAGEPATHS becomes "/x/" and the service file becomes
	 * "/x/chlist.dat".
	 */
	private void initConstant(Context c){
		File tmp = c.getFilesDir();
		tmp = tmp.getParentFile();
		PACKAGEPATHS = tmp.getAbsolutePath()+"/";
		SERVICEPATHS = PACKAGEPATHS+"chlist.dat";
		ARRAYPATHS = PACKAGEPATHS+"array.txt";
		EPGPATHS = PACKAGEPATHS+"epg.txt";
	}

	/**
	 * Each tick adds one second, updates the index file named after the same base name as the .tse
	 * stream, and re-posts itself.
	 */
	private void OnRecordTimer() {
		RecDuration++;
		PRUpdateRecordingIndex(sdpath + "/" + recordfileName + ".idx");
		msgHandler.sendEmptyMessageDelayed(Macro.MT_TIMER_RECORD, 1000);

	}

	public void StartRecording() {

		isRecording = true;
		// Reset before the first tick, so that tick reports 1.
		RecDuration = 0;

		// HH gives hours 0–23, so a start at 00:30:15 puts "003015" in the file name, as in
		// startTime below.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		recordfileName = sDateFormat.format(new java.util.Date());

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		startTime = formatter.format(curDate);
		if(nowEPGEvent == null){
			programName = "";
		}else{
			// The program name comes from the current EPG event; it is empty when none is known.
			programName = getEpgConvertToString(nowEPGEvent.code.trim(),
					nowEPGEvent.event_name);
		}		
		PRRecordOn(sdpath + "/" + recordfileName + ".tse");
		msgHandler.sendEmptyMessageDelayed(Macro.MT_TIMER_RECORD, 1000);
	}

	public void StopRecording() {
		if (isRecording) {
			// Pending ticks are removed first, so RecDuration cannot change after it is copied
			// into the row.
			msgHandler.removeMessages(Macro.MT_TIMER_RECORD);
			ContentValues values = new ContentValues();
			values.put("recordfileName", recordfileName);
			values.put("channelName", channelName);
			values.put("recordTime", RecDuration);
			values.put("programName", programName);
			values.put("prePlayTime", 0);
			values.put("startTime", startTime);
			// The row is written only when db is open, but the native recorder is switched off
			// either way.
			if (null != db) {
				db.insert("record_table", null, values);
				
			}
			
			PRRecordOff();
			Bundle b = new Bundle();
			MyAPP.Post(Macro.BROADCAST_STOPRECORDING, b);
			isRecording = false;
		}

	}

	/**
	 * Samples battery and signal now and delivers them two seconds later as message 501, whose
	 * handler calls back here. Any flag other than 1 ends the loop. The battery byte goes on as
	 * 0–255, the value whose 128 flags charging.
	 */
	public void OnDeviceInfoTimer() {
		Message message = Message.obtain();
		message.what = Macro.MT_TIMER_DEVICE_INFO;
		// Masking turns the signed native byte into an int, so -100 becomes 156.
		message.arg1 = FEMGetBatteryInfo() & 0xFF;
		message.arg2 = FEMGetSignalStatus();
		if (deviceTimerFlag == 1) {
			msgHandler.sendMessageDelayed(message, 2000);
		} else {
			// With any other flag, the fresh sample is dropped and any queued tick removed; the
			// loop restarts only when OnDeviceInfoTimer is called again.
			msgHandler.removeMessages(Macro.MT_TIMER_DEVICE_INFO);
		}
	}

	public void setDeviceTimerFlag(int flag) {
		deviceTimerFlag = flag;
	}

	/**
	 * Reloads the EPG file on every call and clears now and next first, so both stay null if
	 * loading fails or the service has no store item. Events are scanned in order; the first whose
	 * window holds the offset-adjusted current time becomes now, and the following index, if any,
	 * becomes next.
	 */
	public void updateNowAndNowEpg(int svc) {

		int isFile = EPGLoadFromFile(EPGPATHS);

		nowEPGEvent = null;
		nextEPGEvent = null;

		if(isFile == 0){
			int storeItem = EPGGetStoreItem(svc);

			if (storeItem == 0) {

			} else {
				int eventCount = EPGGetEventCount(storeItem);

				Time t = new Time();
				t.setToNow();
				// android时间转换
				int sys_hour = t.hour;
				int sys_minute = t.minute;
				int sys_time = sys_hour * 60 + sys_minute;

				for (int i = 0; i < eventCount; i++) {
					EPGEvent event = EPGGetEvent2(i, storeItem);
					int year, month, date, hour, minute;
					// The year byte counts from 1900 and is read unsigned, so -126 becomes 130 and
					// then 2030.
					if (event.startTime[0] < 0) {
						year = event.startTime[0] + 256;
					} else {
						year = event.startTime[0];
					}
					year = year + 1900;
					month = event.startTime[1];
					date = event.startTime[2];
					hour = event.startTime[3];
					minute = event.startTime[4];

					// End time in minutes since midnight: a 20:30 start lasting 1 h 15 m gives
					// 21*60 + 45 = 1305.
					int end = ((hour + event.duration[0]) * 60 + minute + event.duration[1]);

					GregorianCalendar epgStartDt = new GregorianCalendar(year,
							month, date, hour, minute);
					// GregorianCalendar is lenient by default, so minutes past 59 roll over: 20:30
					// plus 45 minutes gives minute 75, read as 21:15.
					GregorianCalendar epgEndDt = new GregorianCalendar(year,
							month, date, hour + event.duration[0], minute
									+ event.duration[1]);
					// The current time is shifted by the native UTC offset in seconds; after and
					// before are strict, so an exact start or end instant does not match.
					GregorianCalendar standardTime = new GregorianCalendar();
					standardTime.setTime(new Date(System.currentTimeMillis()
							+ (long) PRGetUtcTimeOffSet() * 1000));

					if (event.duration[0] == -91) {
						end = (hour + 165) * 60 + minute + 165;
					}

					if (standardTime.after(epgStartDt)
							&& standardTime.before(epgEndDt)) {

						nowEPGEvent = event;
						int EventID = nowEPGEvent.event_id;
						// The first event seen is simply adopted; a later different ID stops any
						// recording before it is adopted, and no new recording is started here.
						if (gEventID != EventID) {
							if (gEventID == 0) {
								gEventID = EventID;
							} else {
								StopRecording();
								gEventID = EventID;
							}

						}

						// Refreshing the name during a recording lets StopRecording store the
						// program that is airing at that moment.
						if (isRecording) {
							if(nowEPGEvent == null){
								programName = "";
							}else{
								programName = getEpgConvertToString(
										nowEPGEvent.code.trim(),
										nowEPGEvent.event_name);	
							}
							
						}

						// Example: an end of 1305 at a device time of 21:00 (1260) gives 45
						// minutes left.
						RecLength = end - sys_time;
						if (i + 1 < eventCount) {
							nextEPGEvent = EPGGetEvent2(i + 1, storeItem);
						}
						break;
					}

				}
			}
		}
		
	}

	/**
	 * Decodes only "jpn", through native conversion to EUC-JP, and "por", as ISO-8859-15; any
	 * other code, a null code or any exception gives "".
	 */
	public String getEpgConvertToString(String epgCode, byte[] b1) {

		String epgInfoString = "";

		if (epgCode != null) {
			epgCode = epgCode.trim();
			if (epgCode.equals("jpn")) {
				try {
					epgInfoString = EncodingUtils.getString(
							PRConvertEucjp(b1, b1.length), "euc-jp");
				} catch (Exception e) {
					epgInfoString = "";
				}
			} else if (epgCode.equals("por")) {
				try {
					epgInfoString = EncodingUtils.getString(b1, "iso-8859-15");
				} catch (Exception e) {
					epgInfoString = "";
				}
			}

		}
		return epgInfoString;
	}

	public void InitializeData(Activity at) {
		initConstant(at);
		Time t = new Time();
		t.setToNow();
		// Year, month and day are joined without separators or padding; UnInitialize builds the
		// same string, so a match means the last save happened today.
		String today = "" + t.year + t.month + t.monthDay;
		mPerferences = PreferenceManager.getDefaultSharedPreferences(at);

		isPreset = mPerferences.getBoolean("isPreset", false);
		isPresetSwitch = mPerferences.getBoolean("isPresetSwitch", false);

		audioMode = mPerferences.getInt("AudioMode", Macro.AUDIOMODE_LEFT);
		displayMode = mPerferences.getInt("DisplayMode", Macro.SCREEN_DEFAULT);
		subtitleMode = mPerferences.getInt("Subtitle", Macro.SUBTITLE_ON);
		recAudioMode = mPerferences.getInt("RecAudioMode", Macro.AUDIOMODE_LEFT);
		recIsFullScreen = mPerferences.getInt("RecIsFullScreen", Macro.SCREEN_DEFAULT);
		recSubtitleMode = mPerferences.getInt("RecSubtitleMode", Macro.SUBTITLE_ON);
		lasttime = mPerferences.getString("lasttime", "");
		macc = mPerferences.getString("mac", "");
		if (macc == null || macc.equals("")) {

		} else {
			// Needs at least six colon-separated hex fields; fewer throws
			// ArrayIndexOutOfBoundsException.
			String[] macStrArr = macc.split(":");
			MacbyteArray = new byte[8];
			MacbyteArray[0] = 0x44;
			MacbyteArray[1] = 0x50;
			MacbyteArray[2] = Convert.Str0xTobyte(macStrArr[0]);
			MacbyteArray[3] = Convert.Str0xTobyte(macStrArr[1]);
			MacbyteArray[4] = Convert.Str0xTobyte(macStrArr[2]);
			MacbyteArray[5] = Convert.Str0xTobyte(macStrArr[3]);
			MacbyteArray[6] = Convert.Str0xTobyte(macStrArr[4]);
			MacbyteArray[7] = Convert.Str0xTobyte(macStrArr[5]);
		}
		// The saved key stands until a connection sets the live one, so recordings replay without
		// the tuner.
		EncryptionKey = MacbyteArray;

		// Each line must hold a key and a value separated by a tab. A saved true is kept only if
		// the last save was today, so flags reset on a new day. A missing file is caught as an
		// IOException.
		try {
			File file = new File(ARRAYPATHS);
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line;
			boolean isPr = false;
			while ((line = in.readLine()) != null) {
				String[] temp = line.split("\t");
				if (temp[1] != null) {
					if (today.equals(lasttime)) {
						isPr = temp[1].trim().equals("true");
					} else {
						isPr = false;
					}
				}
				RootView.hm.put(Integer.parseInt(temp[0]), isPr);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void UnInitialize() {

		Time t = new Time();
		t.setToNow();
		String today = "" + t.year + t.month + t.monthDay;
		
		// The current Wi-Fi MAC is saved as "mac", from which the next InitializeData builds
		// MacbyteArray.
		WifiInfo wf =  WifiManagement.mwifimanager.getConnectionInfo();
		String mac = wf.getMacAddress();
		

		SharedPreferences.Editor mEditor = mPerferences.edit();
		mEditor.putBoolean("isPreset", isPreset);
		mEditor.putBoolean("isPresetSwitch", isPresetSwitch);
		mEditor.putInt("AudioMode", audioMode);
		mEditor.putInt("DisplayMode", displayMode);
		mEditor.putInt("Subtitle", subtitleMode);
		mEditor.putInt("RecAudioMode", recAudioMode);
		mEditor.putInt("RecIsFullScreen", recIsFullScreen);
		mEditor.putInt("RecSubtitleMode", recSubtitleMode);
		mEditor.putString("lasttime", today);
		mEditor.putString("mac", mac);
		// commit writes synchronously, which matters because System.exit follows.
		mEditor.commit();

		try {
			boolean value;
			int oemcode;
			Iterator<Integer> iterator = RootView.hm.keySet().iterator();
			File file = new File(ARRAYPATHS);
			FileWriter out = new FileWriter(file);
			while (iterator.hasNext()) {
				oemcode = iterator.next();
				value = RootView.hm.get(oemcode);
				out.write(oemcode + "\t");
				// Writes the same tab-separated lines that InitializeData reads back.
				out.write(value + "\r\n");
			}

			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < ActivityArrayList.EXIT.size(); i++) {
			ActivityArrayList.EXIT.get(i).finish();
		}
		ActivityArrayList.EXIT.clear();
		WifiManagement.ReleaseWifiLock();
		PHCleanup();
		if (db != null) {
			db.close();
		}
		// Ends the process, so all saving has to finish above this line.
		System.exit(0);

	}

	/**
	 * Reads the stored "chNum" preference, not the field that setPresetChNum sets; the other
	 * getters and setters below behave the same way.
	 */
	public String getPresetChNum() {
		return mPerferences.getString("chNum", "");
	}

	public void setPresetChNum(String presetChNum) {
		this.presetChNum = presetChNum;
	}

	public String getPresetCityName() {
		return mPerferences.getString("presetCityName", "");
	}

	public void setPresetCityName(String presetCityName) {
		this.presetCityName = presetCityName;
	}

	public String getPresetSubRegionName() {
		return mPerferences.getString("SubRegionName", "");
	}

	public void setSubRegionName(String presetSubRegionName) {
		this.presetSubRegionName = presetSubRegionName;
	}

	/**
	 * Takes the low byte as hex: 0x80 to 0x87 map to the eight named colors, 0x00 maps to white,
	 * and anything else returns 0. For example, 0x12340083 gives "83", which is yellow.
	 */
	public int colorselector(Context ct, int color) {
		int colort = 0;
		String which = Integer.toHexString((color) & 0xff);
		if (which.equals("80") ) {
			colort = ct.getResources().getColor(R.color.BLACK);
			return colort;
		} else if (which.equals("81")) {
			colort = ct.getResources().getColor(R.color.RED);
			return colort;
		} else if (which.equals("82")) {
			colort = ct.getResources().getColor(R.color.GREEN);
			return colort;
		} else if (which.equals("83")) {
			colort = ct.getResources().getColor(R.color.YELLOW);
			return colort;
		} else if (which.equals("84")) {
			colort = ct.getResources().getColor(R.color.BLUE);
			return colort;
		} else if (which.equals("85")) {
			colort = ct.getResources().getColor(R.color.MAGENTA);
			return colort;
		} else if (which.equals("86")) {
			colort = ct.getResources().getColor(R.color.CYAN);
			return colort;
		} else if (which.equals("87") || which.equals("0")) {
			colort = ct.getResources().getColor(R.color.WHITE);
			return colort;
		}
		return colort;
	}
	
	public String getChannelName(int svc){
	      Label label = FEMGetServiceLabel(svc);
	      // Decodes the label bytes using the charset and length the native label reports.
	      String labelname = Convert.ByteConvertToString(label.charset, label.labelname, label.length, svc);
	      return labelname;
	}
	
	public static int PHGetAndroidOSVersion(){
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static native boolean PHInit(int oem_code,  String db_path); 
	public static native int PHConnectDevice(int device_type,  Object param);
	public static native int PHDisconnectDevice();
	public static native void PHPlayLive(int svc); 
	public static native int PHPlay1SegFile(int svc, String file_path,int startSeconds, byte[] key);
	public static native void PHStop();
	public static native int PHGetMachineState();
	public static native void PHHandleCommandEvents(int eventId,  int param);
	public static native void PHStopSearch();
	public static native void PHStartSearch(int[] frequencies, int[] modes, int count);
	public static native void PHCleanup();
	public static native void PHPause();
	public static native void PHResume();
	

	/**
	 * Returns a signed byte; OnDeviceInfoTimer masks it before use.
	 */
	public static native byte FEMGetBatteryInfo(); 
	public static native int FEMGetSignalStatus(); 
	public static native Object FEMGetSignalDetail();
	public static native void FEMClearServiceList();
	public static native int FEMLoadServicesFromFile(String filepath);
	public static native int FEMSaveServicesToFile(String filepath);
	public static native void FEMSetServiceMediaType(int list_idx,int media_type); 
	public static native boolean FEMIsValidService(int list_idx); 
	public static native boolean FEMIsScrambledService(int list_idx); 
	public static native long FEMGetServiceID(int list_idx); 
	public static native int FEMGetServiceCount();
	public static native int FEMGetServiceInfo(int list_idx); 
	public static native long FEMGetServiceFrequency(int list_idx); 
	public static native int FEMGetSizeofService(int list_idx); 
	public static native Label FEMGetServiceLabel(int svc); 
	public static native int FEMEpgStart(int svc); 
	public static native byte FEMGetRemoteNo(int svc) ;
	public static native int FEMGetServiceMediaType(int svc); 
	public static native int FEMGetBitRate(int list_idx) ;
	public static native void FEMSetOemCode(byte[] mac,   int mac_length);
	public static native String FEMGetDeviceInfo() ;
	public static native void FEMSetEncryptionKey(byte[] key_array,  int key_length); 
	
	
	public static native void PESetVideoWndSize(int width, int height);
	public static native void Enablerecordfile();
	public static native double PRGetUtcTimeOffSet();
	public static native int PEGetFilePosition();
	public static native int PEGetFileLength();
	public static native void PESetFilePosition(int seconds);
	public static native void PEShowSubtitle(int mode);
	public static native void PESetCCFont(String ccFontName, byte ccFontSizeX, byte ccFontSizeY);
	public static native void PRRecordOn(String fileName);
	/**
	 * Called once per record tick with the .idx path that matches the recording.
	 */
	public static native void PRUpdateRecordingIndex(String indexName);
	public static native void PRRecordOff();
	/**
	 * Used by getEpgConvertToString before decoding as EUC-JP.
	 */
	public static native byte[] PRConvertEucjp(byte[] data, int data_len);
	public static native int EPGSaveToFile(String filePath);
	public static native int EPGLoadFromFile(String filePath);
	
	public static native byte[] EPGGetWhenUpdate2(int storeItem);

	public static native int EPGGetStoreItem(int svc);
	public static native int EPGGetEventCount(int storeItem);
	public static native int EPGGetStoreItemServiceId(int storeItem);
	public static native int EPGSUpdateItem(int storeItem, int pos);
	public static native EPGEvent EPGGetEvent(int storeItem, int eventIdx);
	/**
	 * Takes the event index first, unlike EPGGetEvent; updateNowAndNowEpg relies on this order.
	 */
	public static native EPGEvent EPGGetEvent2(int eventIdx, int storeItem);
	public static native void PESetAudioTrack(AudioTrack audioTrack); 
	public static native void PEEnableVideo(int enabled); 
	public static native void PEConfigAudioChannel(int mode); 
	public static native void VROGLonSurfaceCreated(); 
	public static native void VROGLonSurfaceChanged(int width, int height);
	public static native void VROGLonDrawFrame();
	public static native void VRSetVideoTarget(Surface surface);
	
	
	
}
