/*
 * Plays one recorded file through MTEngine and drives an on-screen controller made of two popups:
 * a button bar and a seek bar with time display. onResume reads the selected record's file name
 * and saved position, then posts a delayed play request that waits until the surface has changed
 * before calling PHPlay1SegFile. A successful start begins a one-second polling loop that moves
 * the seek bar and finishes the activity at the end of the file or after a return. Engine events
 * arrive through MyAPP broadcast listeners and set the playing state, the video size, and the
 * alarm and connection-lost popups. onPause stops playback and stores the current position in the
 * database and the record list, so the next start begins from it.
 */
package com.obvofen.record;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilelin.MeoTune4X.ChangeOrientationHandler;
import com.brilelin.MeoTune4X.OrientationSensorListener;
import com.brilelin.MeoTune4X.R;
import com.brilelin.MeoTune4X.VideoView;
import com.obvofen.phware.ActivityArrayList;
import com.obvofen.phware.BroadCastListener;
import com.obvofen.phware.MTEngine;
import com.obvofen.phware.Macro;
import com.obvofen.phware.MyAPP;
import com.obvofen.util.Convert;

public class ReplayVideoPlayer extends Activity implements
		SurfaceHolder.Callback {

	private final String TAG = "replayvideoplayer";
	public VideoView vv = null;
	public SurfaceHolder holder = null;
	private View rePlayControlView = null;
	private GestureDetector mGestureDetector = null;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Counts battery reports between 3 and 9; every fourth such report shows a toast and restarts
	 * the count.
	 */
	int low_batt_alert_counter = 0;
	/**
	 * Single tap reads this to choose between showing and hiding the controller; it starts true
	 * because the idle handler in onCreate shows both popups.
	 */
	private boolean isRePlayControllerShow = true;
	private boolean isFirstPlay = true;
	/**
	 * Set by the Back key, the return button and the end of the file; once true, the next polling
	 * tick finishes the activity instead of rescheduling.
	 */
	private boolean isBack = false;

	private SeekBar rePlaySeekBar = null;
	private PopupWindow rePlayControlViewer;
	private PopupWindow rePlayProgressBarViewer;
	private ImageButton playcontrol = null;
	private ImageButton subtitle = null;
	private ImageButton audiotrack = null;
	private ImageButton resize = null;
	private ImageButton toreturn = null;
	private ImageButton thirtiesSecFw = null;
	private ImageButton thirtiesSecBw = null;
	private ImageButton backtohead = null;
	private TextView showTime = null;
	private TextView channelname_rec = null;
	private TextView file_error = null;
	private TextView programname_rec = null;

	private View rePlayProgressBarView = null;
	/**
	 * Follows the engine's PLAYING and PAUSED events rather than button presses; the play button
	 * uses it to decide between pause and resume.
	 */
	private boolean isPlaying;
	/**
	 * Set by surfaceChanged and cleared by Back; RVP_GOTOPLAY only starts the file while this is
	 * true, otherwise it posts itself again a second later.
	 */
	private boolean isSurface = false;
	/**
	 * Playback position in seconds, as the hour and minute arithmetic shows; refreshed from the
	 * engine each tick except while dragging, and saved to the database in onPause.
	 */
	private int currentPos;
	private OrientationSensorListener listener;
	private Sensor sensor;
	private SensorManager sm;
	private Handler handler;
	/**
	 * Play state captured when a drag starts, so onStopTrackingTouch can resume or stay paused
	 * after seeking.
	 */
	private boolean playst_before_drag;
	/**
	 * Position saved by the last onPause for this record; it is passed to PHPlay1SegFile and
	 * becomes the seek bar's first progress value.
	 */
	private int prePlayTime;
	/**
	 * True between the start and end of a seek bar drag; the polling tick then neither reads the
	 * engine position nor moves the bar.
	 */
	private boolean userSeeking;
	private String totalTime;
	/**
	 * File length from PEGetFileLength, used as the seek bar maximum and as the end point of the
	 * polling loop.
	 */
	private int maxLength;
	/**
	 * RVP_AUTOHIDE only hides the controller while this is true; PLAYING events and the end of a
	 * drag set it, PAUSED events and user drags clear it.
	 */
	private boolean auto_hide = false;
	private String curTime;
	private String RecordfileName;
	private BroadCastListener uiEventListener;
	private BroadCastListener uiCLIPInfoListener;
	private BroadCastListener deviceInfoListener;
	private BroadCastListener persetProgramAlarm;
	private BroadCastListener dataCbListener;
	/**
	 * Guards the buttons and the key handler; it becomes true when the engine reports playing or
	 * when starting the file fails, and false in onPause.
	 */
	private boolean isViewon = false;
	/**
	 * Text size of the channel label in pixels, used as the unit for every popup size.
	 */
	private int Tsize;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.replayvideoview);

		// register this activity for finish all activities
		ActivityArrayList.EXIT.add(ReplayVideoPlayer.this);

		// listen the sensor for rotate the screen automatically
		handler = new ChangeOrientationHandler(ReplayVideoPlayer.this);
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener = new OrientationSensorListener(handler);
		// Only unRegisterListeners, called from onDestroy, removes this listener, so it remains
		// registered while the activity is stopped.
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);

		// register vital broadcast listener
		registerListeners();

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// Keeps the longer side in screenWidth whatever the starting orientation, e.g. a 720x1280
		// portrait display becomes 1280x720.
		if (screenWidth < screenHeight) {
			screenWidth = display.getHeight();
			screenHeight = display.getWidth();
		}

		// The two popups and the alarm and lost popups are built here but not shown; showing needs
		// an attached anchor window, which is why it happens later.
		rePlayControlView = getLayoutInflater().inflate(
				R.layout.replaycontrollview, null);

		rePlayControlViewer = new PopupWindow(rePlayControlView);

		playcontrol = (ImageButton) rePlayControlView
				.findViewById(R.id.rec_play);
		subtitle = (ImageButton) rePlayControlView
				.findViewById(R.id.rec_subtitle);
		audiotrack = (ImageButton) rePlayControlView
				.findViewById(R.id.rec_audiotrack);
		resize = (ImageButton) rePlayControlView
				.findViewById(R.id.rec_displaymode);
		toreturn = (ImageButton) rePlayControlView.findViewById(R.id.rec_return);

		channelname_rec = (TextView) rePlayControlView
				.findViewById(R.id.channelname_rec);
		file_error = (TextView) rePlayControlView.findViewById(R.id.file_error);

		programname_rec = (TextView) rePlayControlView
				.findViewById(R.id.programname_rec);

		vv = (VideoView) findViewById(R.id.rvv);

		rePlayProgressBarView = getLayoutInflater().inflate(
				R.layout.recprogressbarview, null);
		rePlayProgressBarViewer = new PopupWindow(rePlayProgressBarView);

		backtohead = (ImageButton) rePlayProgressBarView
				.findViewById(R.id.rec_backtohead);
		rePlaySeekBar = (SeekBar) rePlayProgressBarView
				.findViewById(R.id.replay_seekbar);
		thirtiesSecFw = (ImageButton) rePlayProgressBarView
				.findViewById(R.id.record_thirtiesfw);
		thirtiesSecBw = (ImageButton) rePlayProgressBarView
				.findViewById(R.id.record_thirtiesbw);
		showTime = (TextView) rePlayProgressBarView.findViewById(R.id.showtime);

		// ***********************alarm view start*****************
		alarmView = getLayoutInflater().inflate(R.layout.alarmview, null);
		alarm = new PopupWindow(alarmView);

		alarmText = (TextView) alarmView.findViewById(R.id.alarmText);

		exit = (ImageButton) alarmView.findViewById(R.id.exit);
		// ****************alarm view end***********

		// ***********************lost view start*****************
		lostView = getLayoutInflater().inflate(R.layout.lost, null);
		lost = new PopupWindow(lostView);

		exit2 = (ImageButton) lostView.findViewById(R.id.exit2);
		// ****************lost view end***********

		holder = vv.getHolder();
		holder.setFormat(PixelFormat.RGBA_8888);
		// surfaceChanged on this callback is what lets the pending play request go ahead.
		holder.addCallback(this);
		holder.setKeepScreenOn(true);

		// The labels come from the record at playing_rec_idx; onResume and onPause use the same
		// index for the file name and saved position.
		channelname_rec.setText(MTEngine.sharedObject().mRecordInfos.get(
				MTEngine.sharedObject().playing_rec_idx).getChannelName());
		programname_rec.setText(MTEngine.sharedObject().mRecordInfos.get(
				MTEngine.sharedObject().playing_rec_idx).getProgramName());

		Tsize = (int) channelname_rec.getTextSize();

		// Runs when the main queue first goes idle, after the layout is attached, so
		// showAtLocation has a window to anchor to; returning false removes the handler after this
		// single run.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			public boolean queueIdle() {
				if (rePlayControlViewer != null && vv.isShown()) {
					rePlayControlViewer.showAtLocation(vv, Gravity.BOTTOM, 0,
							0);
					// With Tsize 24 the button popup is 480x180 pixels, and the progress popup
					// below is full display width by 74 pixels.
					rePlayControlViewer.update(0, 10, Tsize * 20,
							(int) (Tsize * 7.5));
				}

				if (rePlayProgressBarViewer != null && vv.isShown()) {
					Display display = ReplayVideoPlayer.this
							.getWindowManager().getDefaultDisplay();
					int sw = display.getWidth();
					rePlayProgressBarViewer.showAtLocation(vv, Gravity.TOP, 0,
							0);
					rePlayProgressBarViewer.update(0, 0, sw,
							(int) (Tsize * 3.1));
				}

				return false;
			}
		});

		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alarm.dismiss();
			}
		});

		exit2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lost.dismiss();
			}
		});

		// A drag pauses the engine, tracks the chosen second in currentPos, then seeks there and
		// restores the play state when the finger lifts.
		rePlaySeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// A change by the user clears auto-hide and queues another delayed hide;
						// the once-per-second polling updates leave both alone.
						if (fromUser) {
							SetAutoHideStratety(false);
							hideControllerDelay();
						}

						if (isViewon) {
							if (fromUser) {
								Log.e(TAG, "    " + progress);
								currentPos = progress;
							}

							// For progress 3725: curhour is 1, s1 is "1:", minutes are
							// (3725-3600)/60 = 2 and seconds 5, each passed through
							// ConvertTimetoStr; under one hour the hour part is empty.
							int curhour = progress / 3600;
							String s1 = progress / 3600 == 0 ? "" : Integer
									.toString(progress / 3600) + ":";
							String cur_minute = Convert
									.ConvertTimetoStr((progress - curhour * 3600) / 60);
							String cur_second = Convert
									.ConvertTimetoStr((progress - curhour * 3600) % 60);

							curTime = s1 + cur_minute + ":" + cur_second;
							showTime.setText(curTime + "/" + totalTime);
						}

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

						// The engine is paused during the drag, so the polling ticks see no
						// movement while the bar is held.
						userSeeking = true;
						if (isPlaying) {
							playst_before_drag = true;

						} else {
							playst_before_drag = false;

						}
						MTEngine.PHPause();
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						userSeeking = false;
						// Seeks to the last position reported by onProgressChanged, then pauses or
						// resumes according to the state before the drag.
						MTEngine.PESetFilePosition(currentPos);
						if (playst_before_drag == false) {
							MTEngine.PHPause();

						} else {
							MTEngine.PHResume();
						}
						SetAutoHideStratety(true);
					}

				});

		thirtiesSecBw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isViewon) {
					// Reads a fresh position rather than the last tick's, e.g. 100 seeks to 70 and
					// the bar jumps to 70 without waiting for the next tick.
					currentPos = MTEngine.PEGetFilePosition();
					MTEngine.PESetFilePosition(currentPos - 30);
					if (!isPlaying) {
						MTEngine.PHPause();
					}
					rePlaySeekBar.setProgress(currentPos - 30);
					Log.e(TAG, "thirtiesSecBw");
				}
			}
		});

		thirtiesSecFw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isViewon) {
					currentPos = MTEngine.PEGetFilePosition();
					MTEngine.PESetFilePosition(currentPos + 30);

					if (!isPlaying) {
						MTEngine.PHPause();
					}
					rePlaySeekBar.setProgress(currentPos + 30);
				}
			}
		});

		backtohead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isViewon) {
					// Only the engine position changes here; the seek bar follows on the next
					// polling tick.
					MTEngine.PESetFilePosition(0);
				}
			}
		});

		playcontrol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isViewon) {
					// The icon changes at once, but isPlaying only flips when the engine sends its
					// PLAYING or PAUSED event.
					if (isPlaying) {
						playcontrol.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.play_selector));
						MTEngine.PHPause();
						Log.e(TAG, "to pause");
					} else {
						playcontrol.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.pause_selector));
						MTEngine.PHResume();
						Log.e(TAG, "to play");
					}
				}

			}

		});

		// The subtitle mode lives in the shared MTEngine object, so the icon starts from the
		// setting left by an earlier replay.
		if (MTEngine.sharedObject().recSubtitleMode == Macro.SUBTITLE_ON) {
			subtitle.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.text_on_selector));
		} else {
			subtitle.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.text_off_selector));
		}
		subtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isViewon) {
					if (MTEngine.sharedObject().recSubtitleMode == Macro.SUBTITLE_ON) {
						MTEngine.sharedObject().recSubtitleMode = Macro.SUBTITLE_OFF;
						subtitle.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.text_off_selector));
						MTEngine.PEShowSubtitle(Macro.SUBTITLE_OFF);
					} else {
						MTEngine.sharedObject().recSubtitleMode = Macro.SUBTITLE_ON;
						subtitle.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.text_on_selector));
						MTEngine.PEShowSubtitle(Macro.SUBTITLE_ON);
					}
				}

			}

		});

		if (MTEngine.sharedObject().recAudioMode == Macro.AUDIOMODE_LEFT) {
			audiotrack.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bilingual_m_selector));
		} else {
			audiotrack.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bilingual_s_selector));
		}

		audiotrack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isViewon) {
					// Toggles between the two audio modes and sends the new mode to the engine;
					// UIEVENT_STATE_PLAYING sends it again on each playback start.
					if (MTEngine.sharedObject().recAudioMode == Macro.AUDIOMODE_LEFT) {
						MTEngine.sharedObject().recAudioMode = Macro.AUDIOMODE_RIGHT;
						audiotrack.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.bilingual_s_selector));

					} else {
						MTEngine.sharedObject().recAudioMode = Macro.AUDIOMODE_LEFT;
						audiotrack.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.bilingual_m_selector));

					}

					MTEngine.PEConfigAudioChannel(MTEngine.sharedObject().recAudioMode);

				}

			}

		});

		resize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isViewon) {
					// Cycles DEFAULT to FULL to ORIGINAL and back, then recomputes the size from
					// the dimensions stored by OnUiClipInfo; any other mode value is left
					// unchanged.
					if (MTEngine.sharedObject().recIsFullScreen == Macro.SCREEN_DEFAULT) {						
						MTEngine.sharedObject().recIsFullScreen = Macro.SCREEN_FULL;
					} else if (MTEngine.sharedObject().recIsFullScreen == Macro.SCREEN_FULL) {
						MTEngine.sharedObject().recIsFullScreen = Macro.SCREEN_ORIGINAL;

					} else if (MTEngine.sharedObject().recIsFullScreen == Macro.SCREEN_ORIGINAL) {						
						MTEngine.sharedObject().recIsFullScreen = Macro.SCREEN_DEFAULT;

					}
					changeVideoSize(MTEngine.sharedObject().videowidth, MTEngine.sharedObject().videoheight);

				}

			}

		});

		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {

						// Showing queues a hide in five seconds; hiding removes pending hides so a
						// later one cannot act on the state just set.
						if (isRePlayControllerShow == false) {
							showController();
							hideControllerDelay();
						} else {
							cancelDelayHide();
							hideController();
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Double tap repeats the resize button's cycle, so both routes share one
						// display mode.
						if (MTEngine.sharedObject().recIsFullScreen == Macro.SCREEN_DEFAULT) {						
							MTEngine.sharedObject().recIsFullScreen = Macro.SCREEN_FULL;							
						} else if (MTEngine.sharedObject().recIsFullScreen == Macro.SCREEN_FULL) {
							MTEngine.sharedObject().recIsFullScreen = Macro.SCREEN_ORIGINAL;							
						} else if (MTEngine.sharedObject().recIsFullScreen == Macro.SCREEN_ORIGINAL) {							
							
							MTEngine.sharedObject().recIsFullScreen = Macro.SCREEN_DEFAULT;
						}
						changeVideoSize(MTEngine.sharedObject().videowidth, MTEngine.sharedObject().videoheight);
						return true;
					}

				});

		toreturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isViewon) {
					// isBack makes the next polling tick finish instead of rescheduling, and the
					// polling message is removed in onPause in any case.
					finish();
					isBack = true;
				}

			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e(TAG, "----------onRestart");

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "---------onStart");

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "--------onStop");

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Set here and cleared in onPause, so it is true only while this screen is in the
		// foreground.
		isplayingF = true;
		// Both values are read again on each resume, so the position saved by the previous onPause
		// becomes the start point.
		RecordfileName = MTEngine.sharedObject().mRecordInfos.get(
				MTEngine.sharedObject().playing_rec_idx).getRecordfileName();
		prePlayTime = MTEngine.sharedObject().mRecordInfos.get(MTEngine.sharedObject().playing_rec_idx)
				.getPrePlayTime();
		Log.e(TAG, "------------onresume");
		toPlay();
	}

	@Override
	protected void onPause() {
		isplayingF = false;
		Log.e(TAG, "---------onpause");
		// Stopping comes before saving, so the position written below is the last one the polling
		// loop or the user set.
		MTEngine.PHStop();
		isViewon = false;
		// Stores the position against the file name and also in the in-memory record, so the next
		// onResume reads it without querying the database.
		MTEngine.sharedObject().db
				.execSQL("UPDATE record_table SET prePlayTime=?"
						+ " WHERE recordfileName=?;",
						new Object[] { currentPos, RecordfileName });
		// Update in ArrayList
		MTEngine.sharedObject().mRecordInfos.get(MTEngine.sharedObject().playing_rec_idx)
				.setPrePlayTime(currentPos);
		isPlaying = false;
		// Polling starts again with playback when the screen resumes.
		replayHandler.removeMessages(Macro.RVP_TIMER_REPLAY);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The progress popup is only dismissed together with the button popup, because
		// hideController may already have dismissed it.
		if (rePlayControlViewer.isShowing()) {
			rePlayControlViewer.dismiss();
			rePlayProgressBarViewer.dismiss();
		}
		alarm.dismiss();
		lost.dismiss();
		unRegisterListeners();
		// Pending messages are removed before the popups are set to null, since RVP_AUTOHIDE would
		// call hideController on them.
		replayHandler.removeMessages(Macro.RVP_TIMER_REPLAY);
		replayHandler.removeMessages(Macro.RVP_AUTOHIDE);
		replayHandler.removeMessages(Macro.RVP_GOTOPLAY);
		rePlayControlViewer = null;
		rePlayProgressBarViewer = null;
		mGestureDetector = null;
		super.onDestroy();
	}

	Handler replayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick schedules the next, so there is a single one-second loop, started after a
			// successful play.
			if (msg.what == Macro.RVP_TIMER_REPLAY) {
				// While the user drags, currentPos keeps the position chosen.
				if (!userSeeking) {
					currentPos = MTEngine.PEGetFilePosition();
				}
				Log.e(TAG, " currentpos_____" + currentPos);
				// The 30-second buttons are disabled near either end, e.g. with maxLength 600 and
				// currentPos 575 only 25 seconds remain, so forward is disabled.
				if (currentPos < 30) {
					thirtiesSecBw.setEnabled(false);
				} else {
					thirtiesSecBw.setEnabled(true);
				}
				if (maxLength - currentPos < 30) {
					thirtiesSecFw.setEnabled(false);
				} else {
					thirtiesSecFw.setEnabled(true);
				}

				if (!userSeeking) {
					rePlaySeekBar.setProgress(currentPos);

				}
				// Reaching the file length, or a prior return, ends the loop, resets the position
				// saved by onPause to 0 and closes the screen.
				if ((currentPos < maxLength) && (!isBack)) {

					seekBarProgTimer();
				} else {
					currentPos = 0;
					isBack = true;
					ReplayVideoPlayer.this.finish();
				}
			}
			if (msg.what == Macro.RVP_AUTOHIDE) {
				if (auto_hide) {
					hideController();
				}

			} else if (msg.what == Macro.RVP_GOTOPLAY) {
				// Without a changed surface the request is retried through toPlay every second
				// rather than playing into no surface.
				if (isSurface) {
					int isSucPlay;
					replayHandler.removeMessages(Macro.RVP_GOTOPLAY);
					// The path is the external storage root, "/", the trimmed record name and
					// ".tse"; the saved position and the shared EncryptionKey go with it.
					isSucPlay = MTEngine
							.PHPlay1SegFile(50, Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/"
									+ RecordfileName.trim()
									+ ".tse", prePlayTime,
									MTEngine.sharedObject().EncryptionKey);
					Log.e(TAG, " " + RecordfileName);
					Log.e("", "!!!!!!!!!!!!!!!!!!!!!!!!" + isSucPlay);
					if (isSucPlay == 0) {
						maxLength = MTEngine.PEGetFileLength();

						// A length of 2 seconds or less counts as a failed start, so the loop and
						// the time label are never set up for it.
						if (maxLength > 2) {
							// For maxLength 5400 the total is "1:" plus the converted 30 and 0,
							// built the same way as curTime.
							int maxhour = maxLength / 3600;
							String s = maxLength / 3600 == 0 ? "" : Integer
									.toString(maxLength / 3600)
									+ ":";
							String max_minute = Convert.ConvertTimetoStr((maxLength - maxhour * 3600) / 60);
							String max_second = Convert.ConvertTimetoStr((maxLength - maxhour * 3600) % 60);
							totalTime = s + max_minute + ":" + max_second;
							seekBarProgTimer();
							rePlaySeekBar.setMax(maxLength);
							rePlaySeekBar.setProgress(prePlayTime);

						} else {
							isSucPlay = -1;
						}
					}

					// A failed start shows the error text and sets isViewon so the return button
					// and Back still work.
					if (isSucPlay < 0) {
						file_error.setText(R.string.file_fail);
						isViewon = true;

					}

				} else {
					toPlay();
				}

			} else if (msg.what == Macro.VP_ALARM) {

				// The alarm popup is sized like the controller, 20 by 6 text heights, e.g. 480x144
				// with Tsize 24.
				alarm.showAtLocation(vv, Gravity.CENTER, 0, 0);
				alarm.update(0, 10, Tsize * 20, Tsize * 6);

			} else if (msg.what == Macro.VP_SUB) {

				// Reapplies the size last computed by changeVideoSize when an ISDB subtitle event
				// arrives and subtitles are on.
				if (MTEngine.sharedObject().recSubtitleMode == Macro.SUBTITLE_ON) {
					vv.setVideoSize(w, h);
				}

			}

		}

	};

	private void toPlay() {
		// A one-second delay gives the surface time to report surfaceChanged before the first
		// attempt.
		replayHandler.sendEmptyMessageDelayed(Macro.RVP_GOTOPLAY, 1000);
	}

	private void seekBarProgTimer() {

		// One-shot message; the handler re-sends it on each tick, keeping a single chain alive.
		Message msg = new Message();
		msg.what = Macro.RVP_TIMER_REPLAY;

		replayHandler.sendMessageDelayed(msg, 1000);
	}

	public boolean onTouchEvent(MotionEvent event) {

		// Taps and double taps go to the gesture detector first; unhandled events fall back to the
		// Activity default.
		boolean result = mGestureDetector.onTouchEvent(event);

		if (!result) {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before playback starts or fails, no key is passed to the superclass and false is
		// returned.
		if (isViewon) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				isBack = true;
				// Clearing isSurface makes any pending play request retry instead of starting the
				// file.
				isSurface = false;
			}
			return super.onKeyDown(keyCode, event);
		}

		else 
		{return false;}
	}

	private void cancelDelayHide() {
		replayHandler.removeMessages(Macro.RVP_AUTOHIDE);
	}

	private void hideControllerDelay() {
		// Earlier hide messages are not removed, so several can be pending; each one only hides if
		// auto_hide is still true when it runs.
		replayHandler.sendEmptyMessageDelayed(Macro.RVP_AUTOHIDE, 5000);
	}

	private void hideController() {
		if (rePlayControlViewer.isShowing()) {
			// The button popup is kept but moved to x minus half its width with zero width and
			// height, while the progress popup is dismissed outright.
			rePlayControlViewer.update(-rePlayControlViewer.getWidth() / 2, 0,
					0, 0);
			rePlayProgressBarViewer.dismiss();
			isRePlayControllerShow = false;
		}
	}

	private void showController() {
		Display display = this.getWindowManager().getDefaultDisplay();
		int sw = display.getWidth();
		// Restores the button popup to the size used at start and shows the progress popup again
		// at the top, full display width.
		rePlayControlViewer.update(0, 10, Tsize * 20, (int) (Tsize * 7.5));
		rePlayProgressBarViewer.showAtLocation(vv, Gravity.TOP, 0, 0);
		rePlayProgressBarViewer.update(0, 0, sw, (int) (Tsize * 3.1));
		isRePlayControllerShow = true;
	}

	/**
	 * FULL scales by the smaller screen/video ratio, capped at 2: 720x576 on 1280x720 gives
	 * min(1.78, 1.25) → 900x720, while 320x240 gives min(4, 3) capped to 2 → 640x480.
	 */
	public void changeVideoSize(int videowidth, int videoheight) {
		if (videoheight != 0 && videowidth != 0) {
			switch (MTEngine.sharedObject().recIsFullScreen) {
			case Macro.SCREEN_FULL:

				float ratiox1 = screenWidth / (float) videowidth;
				float ratioy1 = screenHeight / (float) videoheight;

				if (ratiox1 > ratioy1)
					ratiox1 = ratioy1;
				if (ratiox1 > 2)
					ratiox1 = 2;

				w = (int) (videowidth * ratiox1);
				h = (int) (videoheight * ratiox1);
				break;

			case Macro.SCREEN_DEFAULT:
				// DEFAULT fills the width and keeps the aspect ratio: 720x576 on 1280 wide gives
				// height 1024, and both shrink by one to 1279x1023.
				if (screenWidth < screenHeight) {
					int tempSx = screenWidth;
					screenWidth = screenHeight;
					screenHeight = tempSx;
				}
				w = screenWidth;
				h = (int) ((float) (screenWidth * videoheight) / (float) videowidth);
				w -= 1;
				h -= 1;
				break;

			case Macro.SCREEN_ORIGINAL:
				// ORIGINAL keeps the native size only when it fits both dimensions; otherwise it
				// takes the whole screen without keeping the aspect ratio.
				if (videowidth <= screenWidth && videoheight <= screenHeight) {
					w = videowidth;
					h = videoheight;

				} else {
					w = screenWidth;
					h = screenHeight;

				}

				break;

			default:
				break;
			}
		}

		// With zero video dimensions the switch is skipped, so the previous size is applied again
		// unless none has been computed yet.
		if (!(w == 0 || h == 0))
			vv.setVideoSize(w, h);
	}

	private void OnUiClipInfo(Bundle bundle) {
		int videowidth;
		int videoheight;

		int param = bundle.getInt("param");
		// The high 16 bits hold the width and the low 16 the height, e.g. 0x02D00240 gives
		// 720x576.
		videowidth = (param >> 16) & 0xffff;
		videoheight = param & 0xffff;
		// The buffer size and engine output target are set before resizing the view; the
		// dimensions are then stored so resize and double tap can recompute later.
		holder.setFixedSize(videowidth, videoheight);
		MTEngine.VRSetVideoTarget(holder.getSurface());
		changeVideoSize(videowidth, videoheight);
		MTEngine.sharedObject().videowidth = videowidth;
		MTEngine.sharedObject().videoheight = videoheight;
	}

	private void onUIEventListener(Bundle bundle) {
		int EventID = bundle.getInt("EventID");
		int param = bundle.getInt("param");
		Log.e(TAG, " " + EventID);
		Log.e(TAG, " " + param);
		// PLAYING enables the controls, reapplies the saved audio mode, and arms auto-hide with a
		// hide five seconds later; PAUSED stops auto-hide so the controller stays.
		if (EventID == Macro.UIEVENT_STATE_PLAYING) {
			MTEngine.PEConfigAudioChannel(MTEngine.sharedObject().recAudioMode);
			isViewon = true;
			isPlaying = true;
			playcontrol.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pause_selector));
			SetAutoHideStratety(true);
			hideControllerDelay();

		} else if (EventID == Macro.UIEVENT_STATE_PAUSED) {
			isPlaying = false;
			playcontrol.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_selector));
			SetAutoHideStratety(false);
		} else if (EventID == Macro.UIEVENT_CONN_LOST) {
			Log.e(TAG, "DeviceConnectLost");
			lost.showAtLocation(vv, Gravity.CENTER, 0, 0);
			lost.update(0, 10, Tsize * 20, Tsize * 3);
		} else if (EventID == Macro.PE_EVENT_SUBTITLE_ISDB) {
			Message submsg = Message.obtain();
			submsg.what = Macro.VP_SUB;
			replayHandler.sendMessage(submsg);
		}else if (EventID == Macro.UIEVENT_PE_CLIPINFO) { 
			OnUiClipInfo(bundle);
		}

	}

	private void OnDeviceInfoListener(Bundle bundle) {
		int batteryLevel = bundle.getInt("battery");
		// Only levels 3 to 9 count; reports outside that range neither count nor reset the
		// counter.
		if (batteryLevel < 10 && batteryLevel > 2) {
			low_batt_alert_counter++;
			if (low_batt_alert_counter == 4) {
				Toast t = Toast.makeText(getApplicationContext(),
						R.string.low_battery, Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				low_batt_alert_counter = 0;
			}

		}

	}

	private View alarmView = null;
	private View lostView = null;
	PopupWindow lost;
	PopupWindow alarm;
	private TextView alarmText;
	private ImageButton exit;
	private ImageButton exit2;

	private void alarmAction(Bundle bundle) {

		int startHour = bundle.getInt("EpgStartTimeH");
		int startMinute = bundle.getInt("EpgStartTimeM");
		String epgName = bundle.getString("epgname");
		// The popup is shown by the VP_ALARM handler message, while the text is built from the
		// programme's start hour, minute and name.
		Message message = new Message();
		message.what = Macro.VP_ALARM;
		replayHandler.sendMessage(message);
		alarmText.setText(Convert.epgAlarmString(startHour, startMinute, epgName));

	}
	/**
	 * Last size computed by changeVideoSize; zero until a mode case has run with nonzero video
	 * dimensions.
	 */
	int w=0;
	int h=0;
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// The first change after the surface is created unblocks the pending play request.
		isSurface = true;

	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the engine's video output before the surface goes away; OnUiClipInfo sets it
		// again for the next surface.
		MTEngine.VRSetVideoTarget(null);
	}

	public void SetAutoHideStratety(boolean autoHide) {
		auto_hide = autoHide;
	}

	private void registerListeners() {
		// Each listener forwards a Bundle from MyAPP to a handler method in this class;
		// unRegisterListeners removes the same five listeners in onDestroy.
		uiEventListener = new BroadCastListener() {
			@Override
			public void doThings(Bundle b) {
				onUIEventListener(b);
			}

		};
		MyAPP.Register(uiEventListener, Macro.BROCAST_UIEVENT);

		uiCLIPInfoListener = new BroadCastListener() {
			@Override
			public void doThings(Bundle b) {
				OnUiClipInfo(b);
			}

		};
		MyAPP.Register(uiCLIPInfoListener, Macro.BROADCAST_UI_CLIPINFO);

		deviceInfoListener = new BroadCastListener() {
			@Override
			public void doThings(Bundle b) {
				OnDeviceInfoListener(b);
			}

		};
		MyAPP.Register(deviceInfoListener, Macro.BROADCAST_DEVICEINFO);

		persetProgramAlarm = new BroadCastListener() {

			@Override
			public void doThings(Bundle b) {

				alarmAction(b);
			}

		};
		MyAPP.Register(persetProgramAlarm, Macro.PERSET_PROGRAM_ALARM);

		dataCbListener = new BroadCastListener() {
			@Override
			public void doThings(Bundle b) {
				int event_id = b.getInt("event_id");
				int data_type = b.getInt("data_type");
				// Only video-output data callbacks are forwarded, one call per frame report.
				if (event_id == Macro.BROADCAST_PEDATACB && data_type == Macro.PE_DATA_VIDEOOUTPUT)
					vv.onVideoFrame();
			}

		};
		MyAPP.Register(dataCbListener, Macro.BROADCAST_PEDATACB);

	}

	private void unRegisterListeners() {
		MyAPP.unRegister(uiEventListener);
		MyAPP.unRegister(persetProgramAlarm);
		MyAPP.unRegister(uiCLIPInfoListener);
		MyAPP.unRegister(deviceInfoListener);
		sm.unregisterListener(listener);
		MyAPP.unRegister(dataCbListener);
	}
	
	
	
	/**
	 * Static, so its value reflects whether the most recently resumed instance is between onResume
	 * and onPause.
	 */
	public static boolean isplayingF=false;
	

}
