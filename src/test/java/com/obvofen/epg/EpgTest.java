/*
 * Robolectric tests of the programme guide screen (Epg) and its reminders, driven through
 * AppTest's helpers for starting the app, playing channels and letting simulated time pass.
 * Several tests save the channel list THREE, set the clock to 10:30, watch a channel so its guide
 * is collected, then open the guide from the arrow on that channel's row. Reminders are followed
 * from an event row's check box through RootView.hm, alarm_table in ALARMDATABASE, alarmService,
 * the shadowed AlarmManager and AlarmAlert. At boot, the stored rows are checked. Static state
 * such as RootView.hm, Epg.eventID and Epg.pressTime is shared between the screens and the tests.
 */
package com.obvofen.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brilelin.MeoTune4X.AppTest;
import com.brilelin.MeoTune4X.R;
import com.brilelin.MeoTune4X.RootView;
import com.obvofen.phware.MTEngine;
import com.obvofen.record.MyDataBaseAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Tuner;

public class EpgTest extends AppTest {

	/** Watches a channel long enough for the tuner to collect its guide, then leaves the player. */
	static void watch(RootView root, int channel) {
		play(root, channel);
		leave();
	}

	/** Taps the arrow on a channel's row. */
	static Epg guide(RootView root, int channel) {
		ListView list = (ListView) root.findViewById(R.id.chlstview);
		// The list's child at channel + 1 is that channel's row, and the row's child at index 2 is
		// the arrow, so a change to the row layout breaks every test that opens a guide this way.
		touch(((ViewGroup) list.getChildAt(channel + 1)).getChildAt(2));
		return next(root, Epg.class);
	}

	/** At 10:30, after watching minato: its guide, from the arrow on its row. */
	static Epg minatosGuideAt1030() throws Exception {
		// The list and clock are set before start so the app starts with both; channel 1 of THREE
		// is minato, shown as "4 みなとテレビ", and watching it gives its guide seven events.
		saveList(THREE);
		clock(10, 30);
		RootView root = start();
		watch(root, 1);
		return guide(root, 1);
	}

	static String text(Epg epg, int id) {
		return ((TextView) epg.findViewById(id)).getText().toString();
	}

	static ListView events(Epg epg) {
		return (ListView) epg.findViewById(R.id.epglist);
	}

	static void step(Epg epg, int id) throws Exception {
		set(Epg.class, null, "pressTime", 0L);
		touch(epg.findViewById(id));
	}

	@Test
	public void theArrowShowsTheCollectedGuideAndStepsThroughTheChannels() throws Exception {
		Epg epg = minatosGuideAt1030();
		assertEquals("4 みなとテレビ", text(epg, R.id.epgchannelname));
		assertEquals(str(R.string.epg_updatetime), text(epg, R.id.updatetime));
		Calendar now = Calendar.getInstance();
		// Takes the day from Robolectric's ShadowSystem clock, the one the app reads, not the
		// host's.
		now.setTimeInMillis(org.robolectric.shadows.ShadowSystem.currentTimeMillis());
		// Month and day are unpadded, and Calendar's zero-based month is raised by one, so the
		// third month prints as 3.
		assertEquals(" 10:30 " + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH),
				text(epg, R.id.epgwhenupdate));
		List<String> rows = rows(events(epg));
		assertEquals(7, rows.size());
		assertEquals("00:00 - 07:00|みなと深夜便|音楽と映像|", rows.get(0));
		assertEquals("22:00 - 00:00|ニュース２２|一日のまとめ|", rows.get(6));

		// Right goes to the next channel in THREE's order and wraps from hikari, the last, to
		// sakura, the first; left walks back. Hikari was never watched, so it has no guide and an
		// empty list.
		step(epg, R.id.epgright);
		assertEquals("8 ひかり放送", text(epg, R.id.epgchannelname));
		assertEquals(str(R.string.epg_noepg), text(epg, R.id.epgwhenupdate));
		assertEquals(0, events(epg).getAdapter().getCount());
		step(epg, R.id.epgright);
		assertEquals("1 さくらテレビ", text(epg, R.id.epgchannelname));
		step(epg, R.id.epgleft);
		assertEquals("8 ひかり放送", text(epg, R.id.epgchannelname));
		step(epg, R.id.epgleft);
		assertEquals("4 みなとテレビ", text(epg, R.id.epgchannelname));
		// Epg.eventID is static; after stepping back to minato it holds minato's seven event IDs
		// in row order.
		assertEquals(Arrays.asList(6101, 6102, 6103, 6104, 6105, 6106, 6107), Epg.eventID);
	}

	@Test
	public void refreshCollectsTheGuideAndRefusalAndLostConnectionAreShown() throws Exception {
		// Adds a fourth channel in THREE's tab-separated form, shown as "9 とおくテレビ"; its refresh
		// fails below.
		saveList(THREE + "9999\t9\t50\tとおくテレビ\n");
		RootView root = start();
		watch(root, 0);
		Epg epg = guide(root, 2);
		assertEquals(str(R.string.epg_noepg), text(epg, R.id.epgwhenupdate));
		touch(epg.findViewById(R.id.epgrefresh));
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		// The spinner is expected gone after 1100 ms of simulated time, with hikari's four events
		// listed.
		idle(1100);
		assertFalse(spinner.isShowing());
		assertEquals(4, events(epg).getAdapter().getCount());
		assertEquals("00:00 - 08:00|ひかり環境映像|各地の風景|", rows(events(epg)).get(0));
		touch(epg.findViewById(R.id.epgrefresh));
		// The screen is recreated mid-refresh; the new screen must still end with the four events.
		epg = (Epg) last.recreate().get(); // turned while the guide is collected
		idle(1100);
		assertEquals(4, events(epg).getAdapter().getCount());

		step(epg, R.id.epgright);
		assertEquals("9 とおくテレビ", text(epg, R.id.epgchannelname));
		touch(epg.findViewById(R.id.epgrefresh));
		// A guide that can't be collected is reported by a toast, not a dialog.
		assertEquals(str(R.string.epg_refr_failed), ShadowToast.getTextOfLatestToast());

		Tuner.loseConnection();
		// The wifilost alert appears by itself; a refresh afterwards shows wifi_conlost instead of
		// collecting.
		idle(10);
		assertEquals(str(R.string.wifilost), message(alert()));
		touch(epg.findViewById(R.id.epgrefresh));
		assertEquals(str(R.string.wifi_conlost), message(alert()));
	}

	@Test
	public void withoutAGuideFileTheScreenSaysSoAndItsButtonsAreOff() throws Exception {
		saveList(THREE);
		Epg epg = guide(start(), 0);
		assertEquals(str(R.string.epg_noepg), text(epg, R.id.epgwhenupdate));
		assertFalse(epg.findViewById(R.id.epgleft).isEnabled());
		assertFalse(epg.findViewById(R.id.epgright).isEnabled());
		assertFalse(epg.findViewById(R.id.epgrefresh).isEnabled());
	}

	static CheckBox box(View row) {
		return (CheckBox) ((ViewGroup) row).getChildAt(1);
	}

	@Test
	public void theReminderBoxShowsOnlyOnEventsThatHaveNotStartedAndARecycledRowLeavesOtherRemindersAlone() throws Exception {
		Epg epg = minatosGuideAt1030();
		ListView list = events(epg);
		for (int i = 0; i < 7; i++) {
			// Null convertView builds a fresh row each time; at 10:30 rows 0 to 2 hide the box
			// with INVISIBLE, keeping its space, and rows 3 to 6 show it.
			assertEquals("row " + i, i < 3 ? View.INVISIBLE : View.VISIBLE, box(list.getAdapter().getView(i, null, list)).getVisibility());
		}
		View recycled = list.getAdapter().getView(0, null, list);
		// The row-0 view reused for row 4, which hasn't started, must show its box again.
		assertEquals(View.VISIBLE, box(list.getAdapter().getView(4, recycled, list)).getVisibility());
		// Ticking while the view shows row 4 stores 1616105 in RootView.hm; rebinding it to row 5
		// must clear the box yet keep that entry.
		box(recycled).setChecked(true);
		list.getAdapter().getView(5, recycled, list);
		assertEquals(Boolean.TRUE, RootView.hm.get(1616105));
		assertFalse(box(recycled).isChecked());
	}

	/** A key pressed on a dialog's window, as on a phone with keys: the first one moves the focus onto its button. */
	static void key(AlertDialog d, int code) {
		android.view.ViewRootImpl window = d.getWindow().getDecorView().getViewRootImpl();
		// The view root needs window focus before it routes key events; down and up are both sent
		// because a focused button acts on release.
		window.windowFocusChanged(true);
		window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(10);
	}

	static ServiceController<alarmService> runService() {
		Application app = RuntimeEnvironment.getApplication();
		// Builds alarmService from the last intent the app started and runs onCreate and
		// onStartCommand with flags 0 and start ID 1; the controller is returned so a caller can
		// destroy it.
		return Robolectric.buildService(alarmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	static int reminders() {
		SQLiteDatabase db = new MyDataBaseAdapter(RuntimeEnvironment.getApplication(), "ALARMDATABASE", null, 1).getWritableDatabase();
		return db.rawQuery("select * from alarm_table", null).getCount();
	}

	@Test
	public void tickingAFutureEventSetsAReminderThatAlertsAndUntickingCancelsIt() throws Exception {
		Epg epg = minatosGuideAt1030();
		ListView list = events(epg);
		// Row 3 is the 12:00 event "午後の映画"; ticking it adds 1616104 to hm and one row to
		// alarm_table.
		box(list.getAdapter().getView(3, null, list)).setChecked(true);
		assertEquals(Boolean.TRUE, RootView.hm.get(1616104));
		assertEquals(1, reminders());
		runService();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// The alarm comes 5 minutes early: 12:00 less 5 is 11:55, 715 minutes after midnight, on
		// today's date.
		assertEquals(11 * 60 + 55, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(org.robolectric.shadows.ShadowSystem.currentTimeMillis());
		assertEquals(day.get(Calendar.DAY_OF_MONTH), at.get(Calendar.DAY_OF_MONTH));
		// A freshly built row 3 comes back ticked, so the box is filled from stored state.
		assertTrue(box(list.getAdapter().getView(3, null, list)).isChecked());

		alarms().fireAlarm(alarm);
		idle(10);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(Arrays.equals(new long[] { 0, 500, 0, 0 }, shadowOf(vibrator).getPattern()));
		Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		AlarmAlert alarmAlert = Robolectric.buildActivity(AlarmAlert.class, alert).setup().get();
		assertEquals("12:00--午後の映画", message(alert()));
		// BACK must not close the alert, and the first ENTER leaves it open; only the second ENTER
		// finishes AlarmAlert.
		key(alert(), KeyEvent.KEYCODE_BACK);
		key(alert(), KeyEvent.KEYCODE_ENTER);
		assertFalse(alarmAlert.isFinishing());
		key(alert(), KeyEvent.KEYCODE_ENTER);
		assertTrue(alarmAlert.isFinishing());

		// Unticking clears hm and the table; the service then stops itself, leaving no alarm
		// scheduled.
		box(list.getAdapter().getView(3, null, list)).setChecked(false);
		assertNull(RootView.hm.get(1616104));
		assertEquals(0, reminders());
		ServiceController<alarmService> service = runService();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
		service.destroy();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void atBootStoredRemindersAreScheduledAgainAndPastOnesDeleted() throws Exception {
		SQLiteDatabase db = new MyDataBaseAdapter(RuntimeEnvironment.getApplication(), "ALARMDATABASE", null, 1).getWritableDatabase();
		// Only day of month, hour and minute are stored, so month ends must be resolved by the
		// app.
		db.execSQL("create table if not exists alarm_table(programNum int,programTimeD int,programTimeH int,programTimeM int,epgname varchar(40))");
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(org.robolectric.shadows.ShadowSystem.currentTimeMillis());
		Calendar later = (Calendar) now.clone();
		later.add(Calendar.HOUR_OF_DAY, 2);
		Calendar earlier = (Calendar) now.clone();
		earlier.add(Calendar.HOUR_OF_DAY, -2);
		// At boot, the past reminder must be deleted and the future one kept, and alarmService
		// started exactly once.
		for (Calendar c : Arrays.asList(later, earlier)) {
			ContentValues v = new ContentValues();
			v.put("programNum", c == later ? 1 : 2);
			v.put("programTimeD", c.get(Calendar.DAY_OF_MONTH));
			v.put("programTimeH", c.get(Calendar.HOUR_OF_DAY));
			v.put("programTimeM", c.get(Calendar.MINUTE));
			v.put("epgname", c == later ? "後の番組" : "前の番組");
			db.insert("alarm_table", null, v);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(10);
		android.database.Cursor left = db.rawQuery("select epgname from alarm_table", null);
		assertTrue(left.moveToFirst());
		assertEquals("後の番組", left.getString(0));
		assertEquals(1, left.getCount());
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(alarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
	}

	static void remind(SQLiteDatabase db, int day, int hour, int minute) {
		// The day fills both programNum and programTimeD and names the programme.
		db.execSQL("insert into alarm_table values(?,?,?,?,?)", new Object[] { day, day, hour, minute, "番組" + day });
	}

	@Test
	public void atAMonthsEndAReminderEarlyNextMonthIsKeptAndAlertsOnTime() throws Exception {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(clock(10, 30));
		int last = now.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Moves the clock to the month's last day; on the 12th of a 30-day month it adds 18.
		now.add(Calendar.DAY_OF_MONTH, last - now.get(Calendar.DAY_OF_MONTH));
		android.os.SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
		SQLiteDatabase db = new MyDataBaseAdapter(RuntimeEnvironment.getApplication(), "ALARMDATABASE", null, 1).getWritableDatabase();
		db.execSQL("create table if not exists alarm_table(programNum int,programTimeD int,programTimeH int,programTimeM int,epgname varchar(40))");
		remind(db, 1, 0, 2);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(10);
		assertEquals(1, reminders());
		runService();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms().peekNextScheduledAlarm().getTriggerAtMs());
		// Day 1 at 00:02 is read as next month's first; 5 minutes early crosses midnight to 23:57
		// on this month's last day.
		assertEquals(last + " 23:57", at.get(Calendar.DAY_OF_MONTH) + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
		assertEquals(now.get(Calendar.MONTH), at.get(Calendar.MONTH));

		db.execSQL("delete from alarm_table");
		// The stored day is later in the month than the new date, yet boot must read it as past
		// and delete it.
		remind(db, last, 20, 0);
		clock(10, 30); // the 1st: the reminder of the day before is past
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(10);
		assertEquals(0, reminders());
	}
}
