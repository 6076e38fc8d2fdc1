/*
 * Plays channels from a saved list of three through VideoPlayer and checks what the player shows
 * and does: the name and EPG texts, channel stepping with a delayed tune, audio and subtitle
 * switching, status icons, recording into the engine's database and into files, reminders,
 * orientation and display sizes. Each test starts RootView and taps a row with play, then drives
 * the player's bars with bar and touch while idle moves the main looper and the clock on. Tuner
 * exposes what the player asked of it, such as the playing service and the modes.
 */
package com.brilelin.MeoTune4X;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvofen.epg.AlarmReceiver;
import com.obvofen.phware.MTEngine;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;
import standin.Tuner;

public class VideoPlayerTest extends AppTest {

	@Before
	public void threeChannels() throws Exception {
		saveList(THREE);
	}

	/**
	 * Packs the view's width and height into one number for a single assertion: 469 by 351 gives
	 * 4690351. Heights must stay under 10000.
	 */
	static int size(VideoPlayer vp) {
		return vp.vv.getLayoutParams().width * 10000 + vp.vv.getLayoutParams().height;
	}

	@Test
	public void tappingAChannelPlaysItWithItsNameNowAndNextAndAController() throws Exception {
		// 10:30 falls inside the 09:00 to 12:00 programme of service 2161, so that programme is
		// now and the one at 12:00 is next.
		clock(10, 30);
		VideoPlayer vp = play(start(), 1);
		assertEquals(2161, Tuner.playingSvc);
		assertEquals("4 みなとテレビ", text(vp, "channelName"));
		assertEquals("", text(vp, "textView"));
		assertEquals("09:00 - 12:00  :  みなとワイド", text(vp, "nowEpg"));
		assertEquals("12:00 - 16:00  :  午後の映画", text(vp, "nextEpg"));
		assertTrue(((PopupWindow) get(VideoPlayer.class, vp, "epgViewer")).isShowing());
		// Width and height are packed into one int, 320 << 16 | 240, so both are compared at once.
		assertEquals(320 << 16 | 240, MTEngine.sharedObject().videowidth << 16 | MTEngine.sharedObject().videoheight);
		assertEquals(469 * 10000 + 351, size(vp));

		// The controller hides itself within 6 s of playing; a tap shows it within 400 ms, and it
		// hides again 6.1 s later.
		idle(6000);
		assertFalse((Boolean) get(VideoPlayer.class, vp, "isControllerShow"));
		tap(vp);
		idle(400);
		assertTrue((Boolean) get(VideoPlayer.class, vp, "isControllerShow"));
		idle(6100);
		assertFalse((Boolean) get(VideoPlayer.class, vp, "isControllerShow"));
	}

	@Test
	public void nextAndPreviousWrapAroundAndTuneOnly800msAfterTheLastPress() throws Exception {
		// Starts on the last channel, so playnext wraps to the first and then moves to the second,
		// and the shown name changes at once.
		VideoPlayer vp = play(start(), 2);
		touch(bar(vp, "playnext"));
		assertEquals("1 さくらテレビ", text(vp, "channelName"));
		touch(bar(vp, "playnext"));
		assertEquals("4 みなとテレビ", text(vp, "channelName"));
		// Only the last press tunes. 799 ms into this wait the old service 2741 still plays, with
		// 1041 never tuned, and 1 ms later 2161 plays.
		idle(799);
		assertEquals(2741, Tuner.playingSvc);
		idle(1);
		assertEquals(2161, Tuner.playingSvc);
		idle(1500);
		// Going back twice from the second channel wraps past the first to the last: 4, then 1,
		// then 8.
		touch(bar(vp, "playback"));
		touch(bar(vp, "playback"));
		assertEquals("8 ひかり放送", text(vp, "channelName"));
		idle(800);
		assertEquals(2741, Tuner.playingSvc);
	}

	@Test
	public void audioAndSubtitlesToggleOnlyWhilePlaying() throws Exception {
		RootView root = start();
		ListView list = (ListView) root.findViewById(R.id.chlstview);
		// Position 1 is the first channel, the same row play(root, 0) taps. Only 50 ms pass, so
		// the presses below come before the tune finishes, and the engine's audioMode stays 3 and
		// subtitleMode 1.
		list.performItemClick(null, 1, 0);
		VideoPlayer vp = next(root, VideoPlayer.class);
		idle(50);
		touch(bar(vp, "audiotrack"));
		touch(bar(vp, "subtitle"));
		assertEquals(3, MTEngine.sharedObject().audioMode);
		assertEquals(1, MTEngine.sharedObject().subtitleMode);
		idle(1500);
		// Once playing, each press reaches Tuner and flips audio between 3 and 4 and subtitles
		// between 1 and 0.
		touch(bar(vp, "audiotrack"));
		assertEquals(4, Tuner.audioMode);
		touch(bar(vp, "subtitle"));
		assertEquals(0, Tuner.subtitleMode);
		touch(bar(vp, "audiotrack"));
		touch(bar(vp, "subtitle"));
		assertEquals(3, Tuner.audioMode);
		assertEquals(1, Tuner.subtitleMode);
	}

	/**
	 * The resource id the icon's drawable was created from, or 0 when the icon shows nothing.
	 */
	static int image(VideoPlayer vp, String field) throws Exception {
		android.graphics.drawable.Drawable d = ((ImageView) control(vp, field)).getDrawable();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void statusIconsAndSignalTextsFollowTheTuner() throws Exception {
		VideoPlayer vp = play(start(), 0);
		// Battery 45 shows the level 2 icon and signal 3 its own icon, after one wait of just over
		// 4 s.
		Tuner.battery = 45;
		Tuner.signal = 3;
		idle(4100);
		assertEquals(R.drawable.battery_2, image(vp, "battery"));
		assertEquals(R.drawable.signal_3, image(vp, "signal"));
		// 173 is 128 + 45: the same level with the 128 bit set shows the charging icon of level 2.
		// 128 + 5 shows the charging icon of level 0, and no dialog is showing.
		Tuner.battery = 173;
		idle(4100);
		assertEquals(R.drawable.battery_charging_2, image(vp, "battery"));
		Tuner.battery = 128 + 5;
		idle(4100);
		assertEquals(R.drawable.battery_charging_0, image(vp, "battery"));
		assertFalse(showing(org.robolectric.shadows.ShadowDialog.getLatestDialog()));

		// A bad signal shows its text after 2.1 s, clears the signal icon and brings up the
		// controller. Recovery and the Wi-Fi signal text each update within 10 ms.
		Tuner.badSignal(true);
		idle(2100);
		assertEquals(str(R.string.videoplayer_textview_badsignal), text(vp, "textView"));
		assertEquals(0, image(vp, "signal"));
		assertTrue((Boolean) get(VideoPlayer.class, vp, "isControllerShow"));
		Tuner.badSignal(false);
		idle(10);
		assertEquals("", text(vp, "textView"));
		Tuner.wifiSignal(false);
		idle(10);
		assertEquals(str(R.string.videoplayer_textview_wifibadsignal), text(vp, "textView"));
		Tuner.wifiSignal(true);
		idle(10);
		assertEquals("", text(vp, "textView"));
	}

	/**
	 * All rows of record_table in the engine's database, one for each stopped recording.
	 */
	static Cursor recordings() {
		return MTEngine.sharedObject().db.rawQuery("select * from record_table", null);
	}

	@Test
	public void recordingCountsBlinksAndStopsIntoARowOfTheDatabase() throws Exception {
		// 10:30, plus 500 ms in start and 1500 ms in play, puts the recording's start at 10:30:02.
		clock(10, 30);
		VideoPlayer vp = play(start(), 1);
		// pressRecord clears the 2 s guard first. While recording, channel stepping is disabled,
		// and return_1 only shows a toast instead of leaving.
		pressRecord(vp);
		assertTrue(MTEngine.sharedObject().isRecording);
		assertFalse(control(vp, "playnext").isEnabled());
		touch(bar(vp, "return_1"));
		assertEquals(str(R.string.record_recording), ShadowToast.getTextOfLatestToast());
		assertFalse(vp.isFinishing());
		// After 3 s the timer reads 00 : 03 and the blinking icon is in its shown phase.
		idle(3000);
		assertEquals("00 : 03", text(vp, "recordTime"));
		assertEquals(View.VISIBLE, control(vp, "record_icon").getVisibility());
		set(VideoPlayer.class, vp, "pressTime", System.currentTimeMillis() - 2500);
		touch(bar(vp, "record")); // too soon to stop; the recording goes on
		// One second later the timer reads 00 : 04 and the icon is in its hidden phase.
		idle(1000);
		assertEquals("00 : 04", text(vp, "recordTime"));
		assertEquals(View.INVISIBLE, control(vp, "record_icon").getVisibility());
		// Stopping re-enables playnext and writes one row: recordTime in seconds (4), the
		// programme on air at the start, and the start time. The stored file name has matching
		// .tse and .idx files on external storage.
		pressRecord(vp);
		assertFalse(MTEngine.sharedObject().isRecording);
		assertTrue(control(vp, "playnext").isEnabled());
		Cursor c = recordings();
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getCount());
		String file = c.getString(c.getColumnIndex("recordfileName"));
		assertEquals("4 みなとテレビ", c.getString(c.getColumnIndex("channelName")));
		assertEquals(4, c.getInt(c.getColumnIndex("recordTime")));
		assertEquals("みなとワイド", c.getString(c.getColumnIndex("programName")));
		assertTrue(c.getString(c.getColumnIndex("startTime")), c.getString(c.getColumnIndex("startTime")).endsWith(" 10:30:02"));
		assertTrue(new java.io.File(Environment.getExternalStorageDirectory(), file + ".tse").isFile());
		assertTrue(new java.io.File(Environment.getExternalStorageDirectory(), file + ".idx").isFile());
		// With the recording stopped, return_1 leaves the player.
		touch(bar(vp, "return_1"));
		assertTrue(vp.isFinishing());
	}

	@Test
	public void aRecordingStartedAfterMidnightIsNamedWithHour00() throws Exception {
		// Sets the default zone so that local time is now 00:30. At 14:10 UTC, for example,
		// minutes is 850 and the offset is -820 minutes, which turns 14:10 into 00:30. Phone is
		// set up again under the new zone.
		TimeZone zone = TimeZone.getDefault();
		java.util.Calendar now = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int minutes = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
		TimeZone.setDefault(new SimpleTimeZone((30 - minutes) * 60000, "half past midnight"));
		try {
			Phone.setUp(true);
			VideoPlayer vp = play(start(), 0);
			pressRecord(vp);
			idle(1000);
			pressRecord(vp);
			Cursor c = recordings();
			assertTrue(c.moveToFirst());
			// Characters 8 and 9 of the file name hold the hour, which must be 00.
			assertEquals("00", c.getString(c.getColumnIndex("recordfileName")).substring(8, 10));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void noCardOrTooLittleSpaceRefusesToRecord() throws Exception {
		VideoPlayer vp = play(start(), 0);
		// With 4 MB free and the card mounted, recording is refused with the full toast; after
		// unmounting, the no-card toast shows instead.
		Phone.setFreeMegabytes(4);
		pressRecord(vp);
		assertFalse(MTEngine.sharedObject().isRecording);
		assertEquals(str(R.string.sdcard_full), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		pressRecord(vp);
		assertFalse(MTEngine.sharedObject().isRecording);
		assertEquals(str(R.string.record_nosdcard), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordingStopsWhenTheProgrammeChangesWhenSpaceRunsOutAndWhenThePhoneTurns() throws Exception {
		// 11:58 on service 2161, two minutes before its programme changes at 12:00.
		clock(11, 58);
		VideoPlayer vp = play(start(), 1);
		pressRecord(vp);
		// Still recording a minute in. After the next minute the programme change has stopped it,
		// and the row names the programme it started in.
		idle(60000);
		assertTrue(MTEngine.sharedObject().isRecording);
		idle(60000);
		assertFalse(MTEngine.sharedObject().isRecording);
		Cursor c = recordings();
		assertTrue(c.moveToFirst());
		assertEquals("みなとワイド", c.getString(c.getColumnIndex("programName")));

		// A second recording stops within 1.1 s of free space dropping to 4 MB, shows the sdcard
		// popup and leaves a second row.
		pressRecord(vp);
		assertTrue(MTEngine.sharedObject().isRecording);
		Phone.setFreeMegabytes(4);
		idle(1100);
		assertFalse(MTEngine.sharedObject().isRecording);
		assertTrue(((PopupWindow) get(VideoPlayer.class, vp, "sdcard")).isShowing());
		assertEquals(2, recordings().getCount());

		Phone.setFreeMegabytes(100);
		pressRecord(vp);
		// recreate rebuilds the screen as turning the phone would; the third recording stops and
		// saves a third row.
		last.recreate(); // the phone turns
		idle(10);
		assertFalse(MTEngine.sharedObject().isRecording);
		assertEquals(3, recordings().getCount());
	}

	@Test
	public void connectionLostShowsItsAlertAndStopsTheRecording() throws Exception {
		// Losing the connection two seconds into a recording stops it within 10 ms, keeps its row
		// and shows the lost-connection alert.
		VideoPlayer vp = play(start(), 0);
		pressRecord(vp);
		idle(2000);
		Tuner.loseConnection();
		idle(10);
		assertFalse(MTEngine.sharedObject().isRecording);
		assertEquals(1, recordings().getCount());
		assertEquals(str(R.string.wifilost), message(alert()));
	}

	@Test
	public void aReminderWhilePlayingShowsThePlayersAlarmPopup() throws Exception {
		VideoPlayer vp = play(start(), 0);
		Context app = vp.getApplicationContext();
		// The broadcast that AlarmReceiver gets for a reminder. With the player in front, it shows
		// the player's alarm popup with the time and name rather than starting another screen.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("epgname", "午後の映画")
				.putExtra("programTimeH", 12).putExtra("programTimeM", 5));
		idle(10);
		assertTrue(((PopupWindow) get(VideoPlayer.class, vp, "alarm")).isShowing());
		assertEquals("12:05--午後の映画", text(vp, "alarmText"));
		assertEquals(null, shadowOf(vp).getNextStartedActivity());
		// The popup's exit control closes it.
		touch(bar(vp, "exit"));
		assertFalse(((PopupWindow) get(VideoPlayer.class, vp, "alarm")).isShowing());
	}

	@Test
	public void anAccelerometerReadingTurnsThePlayerToLandscape() throws Exception {
		VideoPlayer vp = play(start(), 0);
		SensorManager sm = (SensorManager) vp.getSystemService(Context.SENSOR_SERVICE);
		// In OrientationSensorListener the reading (9.8, 0, 0) gives x = -9.8 and y = -0. x² + 4y²
		// is 96.04, against z² of 0, so an angle is computed: atan2(0, -9.8) is 180°, giving 90 -
		// 180 = -90, which wraps to 270.
		SensorEvent event = org.robolectric.shadows.SensorEventBuilder.newBuilder()
				.setValues(new float[] { 9.8f, 0, 0 }).setSensor(sm.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER)).build();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, vp.getRequestedOrientation());
		shadowOf(sm).sendSensorEventToListeners(event);
		idle(10);
		// The player asked for no orientation before the reading and asks for sensor landscape
		// after it.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, vp.getRequestedOrientation());
	}

	@Test
	public void displayModeCyclesThroughItsSizesByButtonAndDoubleTap() throws Exception {
		VideoPlayer vp = play(start(), 0);
		// The player starts in display mode 1 (469 by 351). resize steps to 0 (426 by 320), then
		// to 2 (320 by 240, the video's own size), and a double tap 100 ms apart steps back to 1.
		touch(bar(vp, "resize"));
		assertEquals(0, MTEngine.sharedObject().displayMode);
		assertEquals(426 * 10000 + 320, size(vp));
		touch(bar(vp, "resize"));
		assertEquals(2, MTEngine.sharedObject().displayMode);
		assertEquals(320 * 10000 + 240, size(vp));
		tap(vp);
		tap(vp, 100);
		idle(400);
		assertEquals(1, MTEngine.sharedObject().displayMode);
		assertEquals(469 * 10000 + 351, size(vp));
	}
}
