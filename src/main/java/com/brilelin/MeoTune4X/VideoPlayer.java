/*
 * Drives a full-screen live TV viewer on top of the shared MTEngine singleton, which holds the
 * channel list, playing indices, display, audio and subtitle modes and the recording flag.
 * onCreate inflates several popups (controller, EPG strip, record badge, alarm, signal, SD-card
 * notice), wires their buttons and registers broadcast listeners with MyAPP. Engine events arrive
 * through those listeners and either update views directly or are posted as messages to
 * VedioHandler, which does the popup, EPG, record-timer and alarm work. Channel changes go through
 * toplay_idx and a delayed MSG_PLAY_MEOTV. onPause stops playback and recording, onResume replays
 * the last tuned channel, and onDestroy unregisters the listeners and drops pending messages.
 */
package com.brilelin.MeoTune4X;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obvofen.phware.ActivityArrayList;
import com.obvofen.phware.BroadCastListener;
import com.obvofen.phware.EPGEvent;
import com.obvofen.phware.Label;
import com.obvofen.phware.MTEngine;
import com.obvofen.phware.Macro;
import com.obvofen.phware.MyAPP;
import com.obvofen.record.MyDataBaseAdapter;
import com.obvofen.util.Convert;
import com.obvofen.util.SDCardSizeUtil;
import com.obvofen.wifimanager.WifiManagement;

import java.io.IOException;
import java.util.Calendar;

/**
 * Implements SurfaceHolder.Callback so the video surface lifecycle reaches this activity; of the
 * three callbacks only surfaceDestroyed acts.
 */
public class VideoPlayer extends Activity implements SurfaceHolder.Callback{
	
	public VideoView vv=null;
	public SurfaceHolder holder=null;	
	public TextView textView = null;
	public TextView channelName = null;
	private GestureDetector mGestureDetector=null;
	private ImageButton playback = null;
	private ImageButton playnext = null;	
	private ImageButton resize = null;		
	private ImageButton audiotrack = null;	
	private ImageButton subtitle = null;	
	private ImageButton record = null;
	private ImageView record_icon = null;
	private TextView recordTime = null;
	private ImageView battery = null;
	private ImageView signal = null;
	private View controlView = null;
	private View epgView = null;
	private View recordView = null;
	private View alarmView = null;
	private View signalView = null;
	private View sdcardView = null;
	private ImageButton return_1 = null;
	PopupWindow controler = null;
	PopupWindow epgViewer = null;
	PopupWindow recordViewer = null;
	PopupWindow alarm = null;
	PopupWindow siginfo = null;
	PopupWindow sdcard = null;
	private TextView nowEpg = null;
	private TextView nextEpg = null;
	private TextView alarmText = null;
	private TextView signalText = null;
	private ImageButton exit = null;
	private ImageButton exit1 = null;
	private int screenWidth=0;
	private int screenHeight=0;
	/**
	 * Starts true because the idle handler in onCreate shows the controller once the window is
	 * ready; single taps then flip it through showController and hideController.
	 */
	private boolean isControllerShow=true;
	/**
	 * Set by showNowAndNextEpg; while true, showController leaves the EPG strip hidden.
	 */
	private boolean isEPGNull=true;
	/**
	 * Gate for MSG_HIDE_CONTROLLER, so a delayed hide takes effect only while this is true.
	 * Playing and signal-restore events set it, while tuning, buffering and bad-signal events
	 * clear it so their status text stays on screen.
	 */
	private boolean auto_hide=false;
	private VedioHandler mVedioHandler=null;
	/**
	 * Set when the user leaves through the return button or back key and cleared in onResume;
	 * being static, it outlives this activity instance.
	 */
	public static boolean isBack = false;
	/**
	 * Time of the last accepted record-button press, used to debounce starting and stopping.
	 */
	private long pressTime = System.currentTimeMillis();
	private AlertDialog lowBatteryDialog;
 
	/**
	 * Index into mChInfos of the channel that playNext, playPrevious and MSG_PLAY_MEOTV act on.
	 * OnTuning syncs it to the tuned channel and OnBackToIdle sets it to -1, so the next playNext
	 * lands on 0.
	 */
	private int toplay_idx;
    /**
     * Text size of the channel name in pixels, read in onCreate and used as the unit for popup
     * sizes; with Tsize 24 the controller is 480 by 180.
     */
    int Tsize ;
    
    private Sensor sensor;
    private SensorManager sm;
    /**
     * Handler given to OrientationSensorListener; both are nulled in onDestroy after the sensor
     * listener is unregistered.
     */
    private Handler handler;
    private OrientationSensorListener listener;
    
    private static final String TAG1 = "VideoPlayer";
    
    private BroadCastListener uiEventListener=null;
    private BroadCastListener DeviceInfoListener=null;
    private BroadCastListener EPGUpdateListener=null;
    private BroadCastListener RecordListener=null;
    private BroadCastListener StopRecordListener=null;
    private BroadCastListener uiCLIPInfoListener=null;
    private BroadCastListener persetProgramAlarm=null;
    private BroadCastListener dataCbListener=null;
    /**
     * Message codes handled by VedioHandler; MSG_RECORD carries elapsed seconds in arg1 and the
     * space flag set by OnRecordListener in arg2.
     */
    private final static int MSG_HIDE_CONTROLLER=801;
    private final static int MSG_PLAY_MEOTV=802;
    private final static int MSG_UPDATE_EPG=803;
    private final static int MSG_RECORD=804;
    private final static int MSG_STOP_RECORD=805;
    private final static int MSG_SHOW_ALARM=806;
    
    /**
     * True between onResume and onPause.
     */
    public static boolean isplayingS = false;
    private int width, height;
	private static final String TAG="VEDIOPLAYER";

            
    /**
     * Last size computed by changeVideoSize. It is kept across calls, so a call with a zero video
     * dimension reapplies the previous size if one was set.
     */
    int w = 0;
    int h = 0;
   
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.videoview);
		WifiManagement.TakeWifiLock(this);
        mVedioHandler=new VedioHandler();
        
        ActivityArrayList.EXIT.add(this);
     
        handler = new ChangeOrientationHandler(this);
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(handler);
        // Accelerometer readings at UI rate go to OrientationSensorListener until
        // unRegisterListeners removes it in onDestroy.
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        
        
        registerListeners();         
        
        // Screen size is read once here; changeVideoSize may later swap the two fields into
        // landscape order.
        Display display = getWindowManager().getDefaultDisplay(); 
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
        
        // Showing a popup needs an attached window, so the first display waits until the main
        // queue goes idle after the lifecycle callbacks. Returning false removes this handler
        // after one run. By then controler and recordViewer are set; the controller is placed once
        // here, and afterwards showController and hideController only move and resize it with
        // update.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {    
             public boolean queueIdle() {
                 if(vv.isShown()==true){
                     if(controler!=null){
                               
                         controler.showAtLocation(vv,Gravity.BOTTOM,0,0);
                         controler.update(0,10,Tsize*(20),(int)(Tsize*(7.5)));
                     }
                     if(recordViewer!=null){
						 recordViewer.showAtLocation(vv,Gravity.NO_GRAVITY,0,0);
                     }
                 }
                 
                 return false;
             }
        });  
        
        // Each popup is built from its inflated view with no size; sizes are given later through
        // update.
        controlView = this.getLayoutInflater().inflate(R.layout.controlview, null);
        controler = new PopupWindow(controlView);
        
        epgView = this.getLayoutInflater().inflate(R.layout.vedio_epg, null);
        epgViewer=new PopupWindow(epgView); 
        
        recordView = this.getLayoutInflater().inflate(R.layout.recordview, null);
        recordViewer=new PopupWindow(recordView);
        
        alarmView = this.getLayoutInflater().inflate(R.layout.alarmview, null);
        alarm=new PopupWindow(alarmView);
        
        signalView = this.getLayoutInflater().inflate(R.layout.signalview, null);
        siginfo=new PopupWindow(signalView);
        
        sdcardView = this.getLayoutInflater().inflate(R.layout.sdcardfullview, null);
        sdcard=new PopupWindow(sdcardView);
        
        recordTime = (TextView) recordView.findViewById(R.id.recordtime);
        record_icon = (ImageView) recordView.findViewById(R.id.record_icon);
        playback = (ImageButton) controlView.findViewById(R.id.playback);
		textView = (TextView) controlView.findViewById(R.id.textView);
        playnext = (ImageButton) controlView.findViewById(R.id.playnext);
        resize = (ImageButton)controlView.findViewById(R.id.resize);
		audiotrack = (ImageButton)controlView.findViewById(R.id.audiotrack);
		subtitle = (ImageButton)controlView.findViewById(R.id.subtitle);	
		record = (ImageButton)controlView.findViewById(R.id.record);	
		battery = (ImageView) controlView.findViewById(R.id.battery);
		signal = (ImageView) controlView.findViewById(R.id.signal);
        vv = (VideoView)this.findViewById(R.id.vv);
        return_1 = (ImageButton)controlView.findViewById(R.id.return_1);	
		channelName = (TextView)controlView.findViewById(R.id.channelname);
		
        // Tsize depends on channelName, so it can only be read after the controller layout has
        // been looked up.
        Tsize=(int)channelName.getTextSize();
		nowEpg = (TextView)epgView.findViewById(R.id.nowepg);
		nextEpg = (TextView)epgView.findViewById(R.id.nextepg);
		alarmText = (TextView)alarmView.findViewById(R.id.alarmText);
		signalText = (TextView)signalView.findViewById(R.id.signalText);
		exit = (ImageButton)alarmView.findViewById(R.id.exit);	
		exit1 = (ImageButton)sdcardView.findViewById(R.id.exit1);
		// Asks for a 32-bit RGBA surface and registers this activity for surface callbacks.
		holder=vv.getHolder();
		holder.setFormat(PixelFormat.RGBA_8888);
		holder.addCallback(this);
		holder.setKeepScreenOn(true);
		
		exit.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    alarm.dismiss();
                }
            });
		exit1.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    sdcard.dismiss();
                }
            });
        record.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
					// pressTime is set when the activity object is constructed, so a press within
					// 2 s of creation does nothing. Stopping needs more than 3000 ms since the
					// last accepted press; starting needs more than 2000 ms and no recording.
					long timeSub=System.currentTimeMillis()-pressTime;
					// Stopping restores the record icon and re-enables the channel buttons that
					// starting disabled.
					if(MTEngine.sharedObject().isRecording==true&&timeSub>3000)
					{
						pressTime=System.currentTimeMillis();
						recordViewer.dismiss();
						record.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_selector));
						MTEngine.sharedObject().StopRecording();
						playnext.setEnabled(true);
						playback.setEnabled(true);
					}
					else if(MTEngine.sharedObject().isRecording==false&&timeSub>2000)
					{
						pressTime=System.currentTimeMillis();
						// Without an SD card the press still counts for the debounce, since
						// pressTime has already been updated.
						boolean isSdcard=SDCardSizeUtil.checkSDCard();
						if(isSdcard==false)
						{
							Toast t=Toast.makeText(getBaseContext(), R.string.record_nosdcard, Toast.LENGTH_SHORT);
							t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							t.show();
							playnext.setEnabled(true);
							playback.setEnabled(true);
						}
						else if(SDCardSizeUtil.isAvaiableSpace(5)==true)
						{
							playnext.setEnabled(false);
							playback.setEnabled(false);
							if(!MTEngine.sharedObject().path.exists())
							{
								MTEngine.sharedObject().path.mkdirs();
							}
							
							if(!MTEngine.sharedObject().f.exists())
							{
								try {
									MTEngine.sharedObject().f.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// The database is opened and its table created only while no helper
							// exists, so later recordings reuse the same db; CreateTable uses if
							// not exists, so running it on an existing file changes nothing.
							if(MTEngine.sharedObject().databaseHelper == null)
							{
								MTEngine.sharedObject().databaseHelper = new MyDataBaseAdapter(VideoPlayer.this, "RECORDDATABASE", null, 1);
								MTEngine.sharedObject().db = SQLiteDatabase.openOrCreateDatabase(MTEngine.sharedObject().f, null);
								MTEngine.sharedObject().db.execSQL(CreateTable);
							}
							// The badge shown here is what MSG_RECORD later fills with the elapsed
							// time.
							record.setBackgroundDrawable(getResources().getDrawable(R.drawable.stoprecord_selector));
							recordViewer.showAtLocation(vv,Gravity.NO_GRAVITY,0,0);
							recordViewer.update(0,0,150,150);
							
							MTEngine.sharedObject().StartRecording();
						}
						else
						{
							Toast.makeText(getBaseContext(), R.string.sdcard_full, Toast.LENGTH_SHORT).show();
						}
					}
                }
            });
        return_1.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Leaving is refused while recording, matching the back-key handling in
                    // onKeyDown.
                    if(MTEngine.sharedObject().isRecording==true)
					{
						Toast t=Toast.makeText(getBaseContext(), R.string.record_recording, Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						t.show();
					}
					else
					{
						finish();
						isBack = true;
					}
                }
			});        
		resize.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				// Cycles DEFAULT to FULL to ORIGINAL and back to DEFAULT; any other stored mode is
				// left unchanged, yet changeVideoSize still runs.
				if(MTEngine.sharedObject().displayMode==Macro.SCREEN_DEFAULT)
					MTEngine.sharedObject().displayMode=Macro.SCREEN_FULL;
				else
					if(MTEngine.sharedObject().displayMode==Macro.SCREEN_FULL) 
						MTEngine.sharedObject().displayMode=Macro.SCREEN_ORIGINAL;
					else 
						if(MTEngine.sharedObject().displayMode==Macro.SCREEN_ORIGINAL) 
							MTEngine.sharedObject().displayMode=Macro.SCREEN_DEFAULT;				
					changeVideoSize(MTEngine.sharedObject().videowidth,MTEngine.sharedObject().videoheight);
                }
			});	
        
		// The audio icon reflects the stored engine mode when the activity opens.
		if(MTEngine.sharedObject().audioMode == Macro.AUDIOMODE_LEFT)
			audiotrack.setBackgroundDrawable(getResources().getDrawable(R.drawable.bilingual_m_selector));
		else
			audiotrack.setBackgroundDrawable(getResources().getDrawable(R.drawable.bilingual_s_selector));
		audiotrack.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Audio and subtitle toggles act only while the engine reports
					// PB_STATE_PLAYING, and otherwise the press does nothing; OnPlaying reapplies
					// the stored modes whenever playback starts.
					if(MTEngine.PHGetMachineState() == Macro.PB_STATE_PLAYING)
					{
						if(MTEngine.sharedObject().audioMode == Macro.AUDIOMODE_LEFT)
						{
		    				MTEngine.sharedObject().audioMode = Macro.AUDIOMODE_RIGHT;	
							audiotrack.setBackgroundDrawable(getResources().getDrawable(R.drawable.bilingual_s_selector));
						}
						else
						{
							MTEngine.sharedObject().audioMode = Macro.AUDIOMODE_LEFT;
							audiotrack.setBackgroundDrawable(getResources().getDrawable(R.drawable.bilingual_m_selector));
						}				
						
						MTEngine.PEConfigAudioChannel(MTEngine.sharedObject().audioMode);
					}
                }
			});
        //0 is off , 1 is on.
        if(MTEngine.sharedObject().subtitleMode == Macro.SUBTITLE_ON){
            subtitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_on_selector));
   
        }else {
            subtitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_off_selector));
        }

        //  if click on, below method will  be triggered
		subtitle.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(MTEngine.PHGetMachineState() == Macro.PB_STATE_PLAYING)
					{
						if(MTEngine.sharedObject().subtitleMode == Macro.SUBTITLE_ON)
						{
							MTEngine.sharedObject().subtitleMode = Macro.SUBTITLE_OFF;		
							subtitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_off_selector));
							MTEngine.PEShowSubtitle(Macro.SUBTITLE_OFF);
							System.out.println("关闭字幕");
						}else{
							
							MTEngine.sharedObject().subtitleMode = Macro.SUBTITLE_ON;
							subtitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_on_selector));
							MTEngine.PEShowSubtitle(Macro.SUBTITLE_ON);
							System.out.println("打开字幕");
						}
                    }
                }
			});
		
        // Reapplies the current size before the channel switch; the switch itself is delayed
        // inside playPrevious and playNext.
        playback.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
					changeVideoSize(MTEngine.sharedObject().videowidth,MTEngine.sharedObject().videoheight);
					playPrevious();
                }
            });
        
        playnext.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {   	
					changeVideoSize(MTEngine.sharedObject().videowidth,MTEngine.sharedObject().videoheight);
					playNext();
                }
            }); 
                        
        mGestureDetector=new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onDoubleTap(MotionEvent e) {                	
                	// Double tap runs the same mode cycle as the resize button, then refreshes the
                	// controller layout if it is showing.
                	if(MTEngine.sharedObject().displayMode==Macro.SCREEN_DEFAULT)
						MTEngine.sharedObject().displayMode=Macro.SCREEN_FULL;
					else
						if(MTEngine.sharedObject().displayMode==Macro.SCREEN_FULL) 
							MTEngine.sharedObject().displayMode=Macro.SCREEN_ORIGINAL;
						else 
							if(MTEngine.sharedObject().displayMode==Macro.SCREEN_ORIGINAL) 
								MTEngine.sharedObject().displayMode=Macro.SCREEN_DEFAULT;
					changeVideoSize(MTEngine.sharedObject().videowidth,MTEngine.sharedObject().videoheight);
	                    
                    if(isControllerShow==true)
                        showController();
                    
                    return true;
                }
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    //toggle the status of controllerviews
                    
                    if(isControllerShow==false){
                        showNowAndNextEpg();
                        showController();
                        hideControllerDelay();

                    }
                    else{
                        cancelDelayHide();                            
                        hideController();
                    }
                    return true;
                }
            });  
        
		Log.i(TAG1, "onCreate");			
	}
	@Override
	protected void onPause() {    
            
		// Leaving the screen ends any recording, marks no channel as playing and stops the engine;
		// lastplaying_index is kept so onResume can tune back.
		Log.i(TAG1, "onpause");			
       
			isplayingS = false;
			if(MTEngine.sharedObject().isRecording==true)
 			{
 				MTEngine.sharedObject().StopRecording();
 			}
			MTEngine.sharedObject().playing_svc_index=-1;
    		super.onPause();
    		MTEngine.PHStop();
	}
	@Override
	protected void onRestart() {

		Log.i(TAG1, "onRestart");			

		super.onRestart();
		
	}
	@Override
	protected void onResume() {

		Log.i(TAG1, "onResume");			
		isBack = false;
		isplayingS = true;
            // Replays the channel that OnTuning last recorded; a negative index or a service id of
            // 0 skips the replay.
            if(MTEngine.sharedObject().lastplaying_index >= 0)
            {
            	int svc = MTEngine.sharedObject().mChInfos.get(MTEngine.sharedObject().lastplaying_index).getSvc();
            	if(svc != 0)
            	{
            		MTEngine.PHPlayLive(svc);
				}
			}
		super.onResume();

	}
	@Override
	protected void onStart() {

		Log.i(TAG1, "onStart");		
		super.onStart();

	}
	@Override
	protected void onStop() {

		Log.i(TAG1, "onStop");			
		super.onStop();
	}
	@Override
	protected void onDestroy() {

		Log.i(TAG1, "onDestroy");			
        
		// The EPG strip and record badge are dismissed only together with a showing controller.
		// Then the listeners are handed to MyAPP.unRegister and the pending handler messages are
		// removed.
		if(controler.isShowing()==true)
        {
            controler.dismiss();
            epgViewer.dismiss();
			recordViewer.dismiss();
        }
		sdcard.dismiss();
		alarm.dismiss();
		siginfo.dismiss();
		unRegisterListeners();
        mVedioHandler.removeMessages(MSG_HIDE_CONTROLLER);
		mVedioHandler.removeMessages(MSG_PLAY_MEOTV);
		mVedioHandler.removeMessages(MSG_UPDATE_EPG);
		mVedioHandler.removeMessages(MSG_STOP_RECORD);
        handler=null;
        listener=null;
        controler=null;
        epgViewer=null;
		recordViewer=null;
        mGestureDetector=null;
        
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean result = false;  
		// Only the first back-key event counts. During recording it shows a warning and returns
		// without calling super, so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
			if(MTEngine.sharedObject().isRecording==true)
			{
				Toast t=Toast.makeText(getBaseContext(), R.string.record_recording, Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				t.show();
				return result;  
			}
			isBack = true;
		}  
		result = super.onKeyDown(keyCode, event);  
		return result;  
	}
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the gesture detector first; only events it does not consume reach the
        // default handling.
        boolean ret=mGestureDetector.onTouchEvent(event);
        if(ret==false)
            ret = super.onTouchEvent(event); 
         
        return ret;
    }
	/**
	 * Hides by moving the controller half its width to the left and resizing it to zero with
	 * update rather than dismissing it, so showController can restore it with update alone; the
	 * EPG strip is dismissed and is later reshown through showAtLocation.
	 */
	public void hideController(){
        if(controler.isShowing()==true){
            controler.update(-controler.getWidth()/2,0,0,0);           
            epgViewer.dismiss();
            isControllerShow = false;
        }
    }
    public void hideControllerDelay(){
        // MSG_HIDE_CONTROLLER arrives 6000 ms later; repeated calls queue extra messages, and
        // cancelDelayHide removes all of them.
        mVedioHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER,6000);     
    }
    
    public void SetAutoHideStratety(boolean autoHide)
    {
        auto_hide = autoHide;
	}

    public void cancelDelayHide(){        
        mVedioHandler.removeMessages(MSG_HIDE_CONTROLLER);
    }
    /**
     * Restores the controller to its Tsize-based size; the EPG strip appears only when it has text
     * and the video view is visible, and the record badge only while recording.
     */
    public void showController(){
        if(controler!=null&&epgViewer!=null)
        {
            controler.update(0,10,Tsize*(20),(int)(Tsize*(7.5)));
            if(isEPGNull==false&&vv.isShown()==true){
                epgViewer.showAtLocation(vv,Gravity.TOP,0,0);
				epgViewer.update(0,0,screenWidth,(int)(Tsize*4.5));
            }
        }

		if(recordViewer!=null)
        {
			if(MTEngine.sharedObject().isRecording==true)
			{
				recordViewer.showAtLocation(vv,Gravity.NO_GRAVITY,0,0);
				recordViewer.update(0,0,150,150);
			}
		}
        
        isControllerShow=true;
    }    
    
    /**
     * Picks the target size from displayMode and hands it to the video view; with a zero video
     * dimension the switch is skipped.
     */
    public void changeVideoSize(int videowidth,int videoheight){
        if(videoheight !=0&&videowidth!=0){
        switch(MTEngine.sharedObject().displayMode){
            case Macro.SCREEN_FULL:
                {
                	// fit inside the screen, at most doubled
	                	// Mode 0 scales by the smaller of the two screen ratios and caps the scale
	                	// at 2. Example: screen 1280x720 with video 320x240 gives ratios 4 and 3;
	                	// 3 is capped to 2, so the result is 640x480.
	                	float ratiox1 =(float)screenWidth/videowidth; 
    	            	float ratioy1 =(float)screenHeight/videoheight; 
				if(ratiox1>ratioy1)
  					ratiox1=ratioy1;
				if(ratiox1>2)
					ratiox1=2;
                	w=(int)(ratiox1*videowidth);
                	h=(int)(ratiox1*videoheight);
                }
                break;

                  
            // Default mode first forces screenWidth and screenHeight into landscape order,
            // changing the fields for later calls, then fills the width and keeps the aspect
            // ratio. Example: screen 1280x720 with video 720x576 gives height 1280*576/720 = 1024,
            // so w is 1279 and h is 1023.
            case Macro.SCREEN_DEFAULT:
            	if(screenWidth<screenHeight)
            	{
	            	int temp=screenWidth;
    	        	screenWidth=screenHeight;
        	    	screenHeight=temp;
            	}
            	int height=(int)((float)(screenWidth*videoheight)/videowidth);
            	w=screenWidth-1;
            	h=height-1;
            	break; 
            // Original mode keeps the video's own size when it fits in both directions and
            // otherwise uses the whole screen. Example: on 1280x720 a 720x576 video stays 720x576,
            // while 1920x1080 becomes 1280x720.
            case Macro.SCREEN_ORIGINAL:
            	if(videowidth<=screenWidth&&videoheight<=screenHeight){
            		w=videowidth;
            		h=videoheight;            	
            	}else{
            		w=screenWidth;
            		h=screenHeight;
            	}
            	break; 
        }
        }
        if(w!=0&&h!=0)
    		vv.setVideoSize(w, h);  
    }
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		 // Detaches the engine's video output when the surface goes away; OnUiClipInfo attaches it
		 // again with the holder's surface.
		 MTEngine.VRSetVideoTarget(null);
	}
    
    /**
     * Schema of the recording index table, run by the record button when the engine database is
     * first opened.
     */
    private static final String CreateTable = "create table if not exists record_table(recordfileName varchar(40),channelName varchar(40),recordTime int,programName varchar(40),prePlayTime int,startTime varchar(40));";
    
	/**
	 * Created in onCreate, so its messages run on the main thread; the broadcast handlers post
	 * work that touches popups here.
	 */
	public final class VedioHandler extends Handler
    {
	
        @Override
        public void handleMessage(Message msg) {                                  
            if(msg.what==MSG_HIDE_CONTROLLER)
            {
                if(auto_hide==true)
                    hideController();
            }
            else if(msg.what==MSG_PLAY_MEOTV)            
            {
                // Plays the channel that toplay_idx points at when the message fires, 800 ms after
                // the last playNext or playPrevious.
                MTEngine.PHPlayLive(MTEngine.sharedObject().mChInfos.get(toplay_idx).getSvc());   
            }
            else if(msg.what==MSG_UPDATE_EPG)
            {
                // An EPG refresh applies only while a channel is marked playing: it reloads
                // now-and-next data for that service, then shows the strip and the controller.
                if(MTEngine.sharedObject().playing_svc_index>=0)
                {
					MTEngine.sharedObject().updateNowAndNowEpg(MTEngine.sharedObject().mChInfos.get(MTEngine.sharedObject().playing_svc_index).getSvc());
                    Log.e("videoplayer","epgupdate in the epg update ");
					showNowAndNextEpg();
                    showController();
					if(auto_hide==true)
                        hideControllerDelay();
                }
            }
            else if(msg.what==MSG_RECORD)
            {
				String record_hour;
				// arg1 is elapsed seconds. Example: 3725 gives hour 1 and the prefix "1 : ",
				// minute (3725-3600)/60 = 2 and second 125 % 60 = 5.
				int rechour = msg.arg1/3600;
				if(msg.arg1/3600 == 0)
					record_hour = "";
				else
					record_hour = Integer.toString(msg.arg1/3600) + " : ";
				String record_minute = Convert.ConvertTimetoStr((msg.arg1 - (rechour*3600))/60);
				String record_second = Convert.ConvertTimetoStr((msg.arg1 - (rechour*3600))%60);
				recordTime.setText(record_hour + record_minute + " : "+ record_second);
				// blink the record icon every second
				if(msg.arg1%2 == 1)
				  record_icon.setVisibility(View.VISIBLE);
         		else
				  record_icon.setVisibility(View.INVISIBLE);

				// arg2 == 1024 means the SD card has run out of space
				if(msg.arg2 == 1024)
				{
					// Stops recording the same way the record button does, then shows the SD-card
					// notice sized from Tsize.
					recordViewer.dismiss();
					record.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_selector));
					MTEngine.sharedObject().StopRecording();
					playnext.setEnabled(true);
					playback.setEnabled(true);
					sdcard.showAtLocation(vv,Gravity.CENTER,0,0);
					sdcard.update(0,10,Tsize*(20),(int)(Tsize*(3)));
				}
            }
			else if(msg.what==MSG_STOP_RECORD)
			{
				// Resets the timer text and removes the badge once the engine reports that
				// recording stopped; OnStopRecordListener has already re-enabled the channel
				// buttons.
				recordTime.setText("00:00");
				recordViewer.dismiss();
				record.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_selector));
			}
			else if(msg.what==MSG_SHOW_ALARM)
			{
				alarm.showAtLocation(vv,Gravity.CENTER,0,0);
				alarm.update(0,10,Tsize*(20),(int)(Tsize*(6)));
			}

			super.handleMessage(msg);
        }
    
    }
		
	
	/**
	 * Returns a drawable for a raw battery reading: the charging flag is stripped, the rest is
	 * bucketed by 20, 100 is folded into the top bucket and non-charging buckets are shifted by 5.
	 * Example: 150 is charging 22, bucket 1, battery_charging_1; 45 is bucket 2 plus 5, battery_2.
	 * A bucket with no case, such as 120 without the flag, keeps the battery_4 default.
	 */
	int convert_battery_level_imgid (int batteryLevel)
	{
		int img_id = R.drawable.battery_4;
		int level ,charge = 0;
		// values of 128 and above flag a charging battery
		if(batteryLevel >= 128)
		{
			charge = 1;
			batteryLevel -= 128;
		}
		level = batteryLevel/20;
		if(level==5)
			level=4;
		if(charge == 0)
			level+=5;
		switch(level){
		
		case 0:			
			img_id = R.drawable.battery_charging_0;
			break;
		case 1:			
			img_id = R.drawable.battery_charging_1;
			break;
		case 2:			
			img_id = R.drawable.battery_charging_2;
			break;
		case 3:			
			img_id = R.drawable.battery_charging_3;
			break;
		case 4:			
			img_id = R.drawable.battery_charging_4;
			break;
		case 5:			
			img_id = R.drawable.battery_0;
			break;
		case 6:			
			img_id = R.drawable.battery_1;
			break;
		case 7:			
			img_id = R.drawable.battery_2;
			break;
		case 8:			
			img_id = R.drawable.battery_3;
			break;
		case 9:			
			img_id = R.drawable.battery_4;
			break;
		}
		return img_id;
		
	}
	
	/**
	 * Maps signal levels 0 to 5 to drawables; any other value is returned as given.
	 */
	int convert_signal_level_imgid (int sig)
	{

		
		switch(sig){
		case 0:
			sig = R.drawable.signal_0;
			break;
		case 1:			
			sig = R.drawable.signal_1;
			break;
		case 2:			
			sig = R.drawable.signal_2;
			break;
		case 3:			
			sig = R.drawable.signal_3;
			break;
		case 4:			
			sig = R.drawable.signal_4;
			break;
		case 5:			
			sig = R.drawable.signal_5;
			break;

		}
		return sig;
		
	}
    private void showNowAndNextEpg(){
        String EpgInfoString = "";
        String NextEpgInfoString = "";
        if (MTEngine.sharedObject().nowEPGEvent != null) {
        	EpgInfoString = getEpgInfoString(MTEngine.sharedObject().nowEPGEvent);
        }
        if (MTEngine.sharedObject().nextEPGEvent != null) {
        	NextEpgInfoString = getEpgInfoString(MTEngine.sharedObject().nextEPGEvent);
        }
        nowEpg.setText(EpgInfoString);
        nextEpg.setText(NextEpgInfoString );
        // EPG lines are sized to 22 text heights, so Tsize 24 gives 528 px.
        nowEpg.setWidth(Tsize*11*2);
        nextEpg.setWidth(Tsize*11*2);
        // Each reference check against "" holds only when the matching event was null, because
        // getEpgInfoString builds a new string; so the strip is dismissed only when neither event
        // exists.
        if(EpgInfoString == "" &&NextEpgInfoString == "") {
        	isEPGNull=true;
        	epgViewer.dismiss();
        }else{
        	isEPGNull=false;
     	   if(vv.isShown()==true) {
        	epgViewer.showAtLocation(vv,Gravity.TOP,0,0);
            epgViewer.update(0,0,screenWidth,(int)(Tsize*(4.2)));
           }
        }
    }
    
	private String getEpgInfoString(EPGEvent event){
        Calendar start_time = Calendar.getInstance();
        int year_set = event.startTime[0];
        if(year_set<0)
        	year_set=256+year_set;
        start_time.set(year_set,(event.startTime[1]+1),
        event.startTime[2],
        event.startTime[3],
        event.startTime[4],
        event.startTime[5]);
        // Times are minutes of the day, and the duration bytes are read as unsigned hours and
        // minutes. Example: start 21:30 with duration 1 and 45 gives 1290 plus 105, so the end is
        // 1395, which is 23:15.
        int iStartTime = event.startTime[3]*60 + event.startTime[4];
        int iDuration = (event.duration[0]<0?256+event.duration[0]:event.duration[0]) * 60
					+(event.duration[1]<0?256+event.duration[1]:event.duration[1]);
        int iEndTime = iStartTime + iDuration;
        String startTime = Convert.ConvertTime2Lable(iStartTime/60,iStartTime%60,this);
        String endTime = Convert.ConvertTime2Lable(iEndTime/60,iEndTime%60,this);
        String epgName = MTEngine.sharedObject().getEpgConvertToString(event.code,event.event_name);
        return startTime + " - " + endTime + "  :  "+epgName;

        
    }
	
	/**
	 * Dispatches engine UI events by EventID; a null bundle is logged and dropped, and unmatched
	 * ids are ignored.
	 */
	private void onUIEventListener(Bundle b)
    {
    	if(b==null){
    			Log.e(TAG, "the data is empty");
    			return;
    	}	
    	
    	int EventID = b.getInt("EventID");
    	int param = b.getInt("param");
    	// MDTV DEBUG INFO
    	Log.e(TAG, "Event    =   " + EventID);
    	Log.e(TAG, "Param    =   " + param);
    	switch(EventID)
    	{
    		case Macro.PE_EVENT_SUBTITLE_ISDB:
    			System.out.println("PE_EVENT_SUBTITLE_ISDB  +meoTV");
    			Message submsg = Message.obtain();
    			submsg.what = Macro.VP_SUB;
    			mVedioHandler.sendMessage(submsg);
    			break;
    			
    		case Macro.UIEVENT_STATE_IDLE:
    			OnBackToIdle(param);
    			break;
    			
    		case Macro.UIEVENT_STATE_TUNING:
    			OnTuning(param);
    			break;
    			
    		case Macro.UIEVENT_STATE_BUFFERING:
    			OnBuffering();
    			break;
    			
    		case Macro.UIEVENT_STATE_PLAYING:
    			OnPlaying();
    			break;
    			
    		case Macro.UIEVENT_BAD_SIGNAL:
    			OnBadSignal();
    			break;

    		case Macro.UIEVENT_SIGNAL_RESTORE:
    			OnSignalRestore();
    			break;
    			
    		case Macro.UIEVENT_WIRELESSCONN_BADSIG:
    			OnWifiBadSignal();
    			break;
    			
    		case Macro.UIEVENT_WIRELESSCONN_RESTORE:
    			OnwifiSignalRestore();
    			break;
    			
    		case Macro.UIEVENT_CONN_LOST:
    			DeviceConnectLost();
    			break;
    			
    		case Macro.UIEVENT_PE_CLIPINFO:
    			Log.i("OnUiClipInfo***************", "" + param);
    			OnUiClipInfo(b);
    			break;
 		}
    }
    
    private void OnDeviceInfoListener(Bundle b)
    {
		// The battery icon updates on every report, while the signal icon updates only during
		// playback and is blanked with resource 0 while the engine flags a bad signal.
		int batteryLevel = b.getInt("battery");
		int img_id = convert_battery_level_imgid(batteryLevel);
		battery.setImageResource(img_id);	
		if(MTEngine.PHGetMachineState() == Macro.PB_STATE_PLAYING)
		{
			int sig = b.getInt("signal");
			sig = convert_signal_level_imgid(sig);
			if(MTEngine.sharedObject().isBadSignal==true)
        		signal.setImageResource(0);
			else
        		signal.setImageResource(sig);		
		}
		{        	
        	// batteryLevel here is still the raw value; the conversion above changed only its own
        	// copy. So a reading with the charging flag (128 or more) never triggers this warning,
        	// which covers 3 to 9 and opens only when it isn't up.
        	if((batteryLevel > 2) && ((batteryLevel < 10)) && (lowBatteryDialog == null || !lowBatteryDialog.isShowing())){
                lowBatteryDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setIcon(R.drawable.alert)
                .setMessage(R.string.low_battery)
            .setPositiveButton(R.string.buider_positiveButton_text,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog, int which) {
                            MTEngine.sharedObject().UnInitialize();
                        }
                    })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                        int keyCode, KeyEvent event) {
                    // Consuming every key but select and enter, which press the button, means the
                    // dialog can close only through its button, which uninitializes the engine.
                    return keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER;
                }
                })
				.show();			
        	}
        }

    }
    
    /**
     * Only posts MSG_UPDATE_EPG; the refresh itself happens on the handler.
     */
    private void OnEPGUpdateListener(Bundle b)
    {
    	Message message=new Message();
    	message.what=MSG_UPDATE_EPG;
    	mVedioHandler.sendMessage(message);
    }
    
    private void OnRecordListener(Bundle b)
    {
		// Both branches post MSG_RECORD with the elapsed seconds; when isAvaiableSpace(5) fails,
		// arg2 is also set so the handler stops recording.
		Message message=new Message();
		if(SDCardSizeUtil.isAvaiableSpace(5)==true)
		{
			message.what=MSG_RECORD;
			message.arg1 = b.getInt("RecDuration");			
		}
		else
		{
			message.what=MSG_RECORD;
			message.arg1 = b.getInt("RecDuration");	
			message.arg2 = 1024;
		}
		mVedioHandler.sendMessage(message);		
	}
	
	private void OnStopRecordListener(Bundle b)
	{
		// The channel buttons are re-enabled directly here, while the popup and icon reset go
		// through MSG_STOP_RECORD.
		playnext.setEnabled(true);
		playback.setEnabled(true);	
		Message message=new Message();
		message.what=MSG_STOP_RECORD;
		mVedioHandler.sendMessage(message);
	}
				
	private void DeviceConnectLost()
	{
		Log.e(TAG, "DeviceConnectLost");
		// Shows a dialog that can close only through its exit button, which uninitializes the
		// engine.
		new AlertDialog.Builder(this)
        .setTitle(R.string.app_name)
        .setIcon(R.drawable.alert)
        .setMessage(R.string.wifilost)
        .setPositiveButton(R.string.exit,
            new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) 
                {
					MTEngine.sharedObject().UnInitialize();
                }})
        .setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
				return keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER;
			}})
		.show();		
	}
	
	private void OnBadSignal()
	{
		// A bad signal keeps the controller open with a message: auto-hide stays off until
		// OnSignalRestore hides the controller and turns it back on.
		playnext.setEnabled(true);
		playback.setEnabled(true);	
		textView.requestFocus();
		textView.setText(R.string.videoplayer_textview_badsignal);
		showController();
		SetAutoHideStratety(false);
		return;
	}
	
	private void OnSignalRestore()
	{
		playnext.setEnabled(true);
		playback.setEnabled(true);	
		textView.setText("");
        hideController();
		SetAutoHideStratety(true);
	}
	
	private void OnBuffering()
	{
		// Buffering locks the channel and record buttons; OnPlaying re-enables all three.
		playnext.setEnabled(false);
		playback.setEnabled(false);	
		record.setEnabled(false);
		textView.setText(R.string.videoplayer_textview_buffering);
		SetAutoHideStratety(false);
		
		return;
	}
	
	private void OnTuning(int svcId)
	{
		playnext.setEnabled(false);
		playback.setEnabled(false);
		record.setEnabled(false);
		// A linear scan takes the first list position whose service id matches the tuned one and
		// stores it as both the playing and the pending index.
		for (int i = 0;i < MTEngine.sharedObject().mChInfos.size();i++) {
			if (svcId == MTEngine.sharedObject().mChInfos.get(i).getSvc()) {
				MTEngine.sharedObject().playing_svc_index = i;
				toplay_idx = MTEngine.sharedObject().playing_svc_index;
				break;
			}
		}
		Log.e(TAG, MTEngine.sharedObject().playing_svc_index+"");
		MTEngine.sharedObject().updateNowAndNowEpg(MTEngine.sharedObject().mChInfos.get(MTEngine.sharedObject().playing_svc_index).getSvc());
		// lastplaying_index survives onPause, which resets only playing_svc_index, so onResume can
		// tune back to this channel.
		MTEngine.sharedObject().lastplaying_index = MTEngine.sharedObject().playing_svc_index;
		textView.setText(R.string.videoplayer_textview_tuning);
		SetAutoHideStratety(false);
		Label label=MTEngine.FEMGetServiceLabel(svcId);
        String labelname=Convert.ByteConvertToString(label.charset, label.labelname, label.length, svcId);
		channelName.setText(labelname);
		MTEngine.sharedObject().channelName=labelname;
		showNowAndNextEpg();
		showController();
	}
	
	private void OnBackToIdle(int reason)
	{
		// Only a stopped playback or a channel switch resets the state; other idle reasons leave
		// the buttons and indices as they are.
		if(reason == Macro.IDLE_PLAYBACK_STOP || reason == Macro.IDLE_CHANNEL_SWITCH){
			playnext.setEnabled(true);
			playback.setEnabled(true);
			textView.setText("");
			MTEngine.sharedObject().playing_svc_index = -1;
			toplay_idx = MTEngine.sharedObject().playing_svc_index;
			signal.setImageResource(R.drawable.signal_0);
		}
	}
	
	private void OnPlaying()
	{
		// Each start of playback reapplies the stored audio channel and subtitle mode, unlocks the
		// buttons and schedules the controller to hide.
		MTEngine.PEConfigAudioChannel(MTEngine.sharedObject().audioMode);
		MTEngine.PEShowSubtitle(MTEngine.sharedObject().subtitleMode);
		playnext.setEnabled(true);
		playback.setEnabled(true);
		record.setEnabled(true);
		textView.setText("");
		SetAutoHideStratety(true);
        hideControllerDelay();
	}
	
	private void playNext()
	{
		// Advances with wrap-around and shows the new name at once, but the engine switch waits
		// 800 ms and any pending switch is dropped, so quick presses tune only the last channel.
		// Example: with 3 channels, index 2 moves to 0.
		toplay_idx ++;
        if(toplay_idx == MTEngine.sharedObject().mChInfos.size()){
        	
            toplay_idx = 0;
        }
		
		channelName.setText(MTEngine.sharedObject().getChannelName(MTEngine.sharedObject().mChInfos.get(toplay_idx).getSvc()));	
		mVedioHandler.removeMessages(MSG_PLAY_MEOTV);
		mVedioHandler.sendEmptyMessageDelayed(MSG_PLAY_MEOTV,800);
	}
	
	private void playPrevious()
	{
		// Mirrors playNext in reverse; from index 0 or -1 it wraps to the last channel.
		toplay_idx --;     
		if(toplay_idx<0){ 
		   toplay_idx = MTEngine.sharedObject().mChInfos.size()-1;
		}
		channelName.setText(MTEngine.sharedObject().getChannelName(MTEngine.sharedObject().mChInfos.get(toplay_idx).getSvc()));	
		mVedioHandler.removeMessages(MSG_PLAY_MEOTV);
		mVedioHandler.sendEmptyMessageDelayed(MSG_PLAY_MEOTV,800);
	}
	
	private void OnWifiBadSignal()
	{
		// Unlike OnBadSignal, the channel buttons are left as they are while recording.
		if(MTEngine.sharedObject().isRecording==false)
		{
			playnext.setEnabled(true);
			playback.setEnabled(true);
		}
		textView.requestFocus();
		textView.setText(R.string.videoplayer_textview_wifibadsignal);
		showController();
		SetAutoHideStratety(false);
	}
	
	private void OnwifiSignalRestore()
	{
		if(MTEngine.sharedObject().isRecording==false)
		{
			playnext.setEnabled(true);
			playback.setEnabled(true);
		}
		textView.setText("");
        hideController();
		SetAutoHideStratety(true);
	}
    
    private void OnUiClipInfo(Bundle b)
    {
    	// width in the high 16 bits, height in the low 16 bits
    	int param = b.getInt("param");
	    // Example: param 0x050002D0 gives width 1280 and height 720. The surface is fixed to the
	    // video size and handed to the engine before the view is resized for the current mode.
	    MTEngine.sharedObject().videowidth = (param >> 16) & 0x0000FFFF;
	    MTEngine.sharedObject().videoheight = param & 0x0000FFFF;
		holder.setFixedSize(MTEngine.sharedObject().videowidth, MTEngine.sharedObject().videoheight);
        MTEngine.VRSetVideoTarget(holder.getSurface());
    	changeVideoSize(MTEngine.sharedObject().videowidth,MTEngine.sharedObject().videoheight);
    }

    private void registerListeners()
    {

        // Each listener forwards to its handler method and is registered under its broadcast code;
        // unRegisterListeners removes the same eight.
        uiEventListener = new BroadCastListener() {
            @Override
            public void doThings(Bundle b) {
            	onUIEventListener(b);
            }
        };
        MyAPP.Register(uiEventListener, Macro.BROCAST_UIEVENT);
        
        DeviceInfoListener = new BroadCastListener(){

            @Override
            public void doThings(Bundle b) {
        		OnDeviceInfoListener(b);
            }
            
        };
        MyAPP.Register(DeviceInfoListener, Macro.BROADCAST_DEVICEINFO);
        
        EPGUpdateListener = new BroadCastListener(){

            @Override
            public void doThings(Bundle b) {
        		OnEPGUpdateListener(b);
            }
            
        };
        MyAPP.Register(EPGUpdateListener, Macro.BROADCAST_EPGUPDATE);
        
        RecordListener = new BroadCastListener(){

            @Override
            public void doThings(Bundle b) {
        		OnRecordListener(b);
            }
            
        };
        MyAPP.Register(RecordListener, Macro.BROADCAST_RECORDING);
        
        StopRecordListener = new BroadCastListener(){

            @Override
            public void doThings(Bundle b) {
        		OnStopRecordListener(b);
            }
            
        };
        MyAPP.Register(StopRecordListener, Macro.BROADCAST_STOPRECORDING);
        
        uiCLIPInfoListener = new BroadCastListener() {
            @Override
            public void doThings(Bundle b) {
                // Clip info arrives both here and through the UIEVENT_PE_CLIPINFO case of
                // onUIEventListener; either path resizes the video.
                OnUiClipInfo(b);
            }
        };
        MyAPP.Register(uiCLIPInfoListener, Macro.BROADCAST_UI_CLIPINFO);
        
        persetProgramAlarm = new BroadCastListener() {
            @Override
            public void doThings(Bundle b) {
                // The alarm text is set directly, while showing the popup goes through
                // MSG_SHOW_ALARM.
                alarmText.setText(Convert.epgAlarmString(b.getInt("EpgStartTimeH"), b.getInt("EpgStartTimeM"), b.getString("epgname")));
                mVedioHandler.sendEmptyMessage(MSG_SHOW_ALARM);
            }
        };
        MyAPP.Register(persetProgramAlarm, Macro.PERSET_PROGRAM_ALARM);
        
        dataCbListener = new BroadCastListener() {
            @Override
            public void doThings(Bundle b) {
                int eventId = b.getInt("event_id");
                int dataType = b.getInt("data_type");
                // video frame data callback
                if (eventId == Macro.BROADCAST_PEDATACB && dataType == Macro.PE_DATA_VIDEOOUTPUT) {
                    vv.onVideoFrame();
                }
            }
        };
        MyAPP.Register(dataCbListener, Macro.BROADCAST_PEDATACB);
    }
        
    private void unRegisterListeners()
    {
        // Also removes the accelerometer listener registered in onCreate.
        MyAPP.unRegister(uiEventListener);
        MyAPP.unRegister(persetProgramAlarm);
        MyAPP.unRegister(uiCLIPInfoListener);
        MyAPP.unRegister(DeviceInfoListener);
        MyAPP.unRegister(EPGUpdateListener);
        MyAPP.unRegister(RecordListener);
        MyAPP.unRegister(StopRecordListener);        
        sm.unregisterListener(listener);
        MyAPP.unRegister(dataCbListener);
    }
}
