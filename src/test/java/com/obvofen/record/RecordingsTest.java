/*
 * Robolectric tests of the recordings list (RecordListView) and the replay screen
 * (ReplayVideoPlayer), driven through AppTest's helpers. Recordings are made in the live player by
 * pressing record twice with simulated time between the presses. The list is then opened from the
 * root menu, where it is searched, sorted and pruned by a long press. A tapped row opens the
 * replay screen, whose seek bar and buttons are checked against MTEngine.PEGetFilePosition. The
 * tests read state shared on MTEngine.sharedObject(), such as mRecordInfos, record_table in db,
 * hasSelected and recIsFullScreen, and Tuner's static modes.
 */
package com.obvofen.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilelin.MeoTune4X.AppTest;
import com.brilelin.MeoTune4X.R;
import com.brilelin.MeoTune4X.RootView;
import com.brilelin.MeoTune4X.VideoPlayer;
import com.obvofen.phware.MTEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Tuner;

public class RecordingsTest extends AppTest {

	/** Records a channel for some seconds through the player, then leaves it. */
	static String record(RootView root, int channel, int seconds) throws Exception {
		VideoPlayer vp = play(root, channel);
		pressRecord(vp);
		// The long literal keeps the product in long arithmetic; the recording lasts this
		// simulated time, so 3 s lists as "00 : 03".
		idle(seconds * 1000L);
		pressRecord(vp);
		idle(100);
		leave();
		Thread.sleep(1100); // recordings are named by the second
		return MTEngine.sharedObject().channelName;
	}

	/** Three recordings: minato (3 s), sakura (5 s), hikari (4 s), in that order. */
	static RootView threeRecordings() throws Exception {
		saveList(THREE);
		clock(10, 30);
		RootView root = start();
		// Channels 1, 0 and 2 of THREE are minato, sakura and hikari, so the list's recording
		// order is MINATO, SAKURA, HIKARI.
		record(root, 1, 3);
		record(root, 0, 5);
		record(root, 2, 4);
		return root;
	}

	static RecordListView openList(RootView root) {
		// Menu item ID 1 of the root screen opens the recordings list.
		shadowOf(root).clickMenuItem(1);
		return next(root, RecordListView.class);
	}

	/** One recording of a channel, then the recordings list opened from the menu. */
	static RecordListView oneRecording(int channel, int seconds) throws Exception {
		saveList(THREE);
		RootView root = start();
		record(root, channel, seconds);
		return openList(root);
	}

	static ListView list(RecordListView rl) {
		return (ListView) rl.findViewById(R.id.recordlist);
	}

	static List<String> channels(RecordListView rl) {
		List<String> out = new ArrayList<String>();
		for (String row : rows(list(rl))) {
			// Keeps the first '|' field of each row, the channel label.
			out.add(row.split("\\|")[0]);
		}
		return out;
	}

	static final String MINATO = "4 みなとテレビ", SAKURA = "1 さくらテレビ", HIKARI = "8 ひかり放送";

	@Test
	public void theListShowsEveryRecordingAndSearchFindsByChannelOrProgramme() throws Exception {
		RecordListView rl = openList(threeRecordings());
		List<String> rows = rows(list(rl));
		assertEquals(3, rows.size());
		String[] first = rows.get(0).split("\\|");
		assertEquals(MINATO, first[0]);
		assertEquals("みなとワイド", first[1]);
		// The clock was set to 10:30, so the first recording starts within that minute's first ten
		// seconds.
		assertTrue(first[2], first[2].matches("\\d{4}-\\d\\d-\\d\\d 10:30:0\\d"));
		assertEquals(str(R.string.record_duration) + " : 00 : 03", first[3]);

		Menu menu = shadowOf(rl).getOptionsMenu();
		SearchView search = (SearchView) menu.findItem(R.id.rec_search).getActionView();
		search.setQuery("さくら", false);
		assertEquals(Arrays.asList(SAKURA), channels(rl));
		// "みなと" matches both the channel and the programme "みなとワイド", yet the recording is listed
		// once.
		search.setQuery("みなと", false); // channel and programme
		assertEquals(Arrays.asList(MINATO), channels(rl));
		search.setQuery("", false);
		assertEquals(3, channels(rl).size());

		shadowOf(rl).clickMenuItem(R.id.rec_search);
		android.widget.PopupWindow popup = (android.widget.PopupWindow) get(RecordListView.class, rl, "recSearchEditTextViewer");
		assertTrue(popup.isShowing());
		((TextView) popup.getContentView().findViewById(R.id.record_edittext)).setText("教育");
		// The popup search for "教育" must match only the hikari recording; Menu.FIRST + 2 then
		// restores all rows in recording order.
		popup.getContentView().findViewById(R.id.record_searchbtn).performClick();
		assertEquals(Arrays.asList(HIKARI), channels(rl));
		shadowOf(rl).clickMenuItem(Menu.FIRST + 2);
		assertEquals(Arrays.asList(MINATO, SAKURA, HIKARI), channels(rl));
	}

	@Test
	public void sortListsTheRowsInEachOfItsSixOrders() throws Exception {
		RecordListView rl = openList(threeRecordings());
		assertEquals(str(R.string.record_sort), shadowOf(rl).getOptionsMenu().findItem(Menu.FIRST + 1).getTitle().toString());
		List<List<String>> orders = Arrays.asList(
				Arrays.asList(MINATO, SAKURA, HIKARI), Arrays.asList(HIKARI, SAKURA, MINATO),
				Arrays.asList(SAKURA, MINATO, HIKARI), Arrays.asList(HIKARI, MINATO, SAKURA),
				Arrays.asList(HIKARI, MINATO, SAKURA), Arrays.asList(SAKURA, MINATO, HIKARI));
		for (int which = 0; which < 6; which++) {
			shadowOf(rl).clickMenuItem(Menu.FIRST + 1);
			AlertDialog dialog = alert();
			assertEquals(6, dialog.getListView().getCount());
			// Each of the six items is a sort order whose index is kept in MTEngine.hasSelected.
			// Orders 0 and 1 are recording order and its reverse, and 2 and 3 match ascending and
			// descending label numbers 1, 4, 8. With these three recordings, orders 4 and 5 expect
			// the same rows as 3 and 2.
			dialog.getListView().performItemClick(null, which, which);
			idle(10);
			assertEquals("order " + which, orders.get(which), channels(rl));
			assertEquals(which, MTEngine.sharedObject().hasSelected);
		}
	}

	@Test
	public void longPressDeletesTheRowAndItsFiles() throws Exception {
		RecordListView rl = openList(threeRecordings());
		String file = MTEngine.sharedObject().mRecordInfos.get(1).getRecordfileName();
		File tse = new File(Environment.getExternalStorageDirectory(), file + ".tse");
		File idx = new File(Environment.getExternalStorageDirectory(), file + ".idx");
		assertTrue(tse.isFile() && idx.isFile());
		// A 1000 ms press on the middle row, sakura, asks to delete and must not open the replay.
		touch(list(rl).getChildAt(1), 0.5f, 1000);
		assertEquals(str(R.string.record_delete_text), message(alert()));
		assertEquals(null, shadowOf(rl).getNextStartedActivity());
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(MINATO, HIKARI), channels(rl));
		// Confirming removes the row, both the .tse and .idx files, and its record_table row,
		// leaving 2.
		assertFalse(tse.exists() || idx.exists());
		assertEquals(2, MTEngine.sharedObject().db.rawQuery("select * from record_table", null).getCount());
	}

	@Test
	public void anUnmountedCardHidesTheList() throws Exception {
		RootView root = threeRecordings();
		RecordListView rl = openList(root);
		rl.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
		idle(10);
		assertEquals(View.INVISIBLE, list(rl).getVisibility());
		assertEquals(str(R.string.record_nosdcard), ((TextView) rl.findViewById(R.id.reclist_title)).getText().toString());
		((SearchView) shadowOf(rl).getOptionsMenu().findItem(R.id.rec_search).getActionView()).setQuery("さくら", false);
		shadowOf(rl).clickMenuItem(Menu.FIRST + 1);
		// Search and sort are tried while the card is out; after remount, Menu.FIRST + 2 must
		// still list all three.
		alert().getListView().performItemClick(null, 1, 1);
		rl.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		idle(10);
		assertEquals(View.VISIBLE, list(rl).getVisibility());
		shadowOf(rl).clickMenuItem(Menu.FIRST + 2);
		assertEquals(Arrays.asList(MINATO, SAKURA, HIKARI), channels(rl));
		leave();

		// With storage unmounted before the list opens, it starts hidden.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		rl = openList(root);
		assertEquals(View.INVISIBLE, list(rl).getVisibility());
		assertEquals(str(R.string.record_nosdcard), ((TextView) rl.findViewById(R.id.reclist_title)).getText().toString());
	}

	static ReplayVideoPlayer replay(RecordListView rl, int row) {
		list(rl).performItemClick(null, row, row);
		ReplayVideoPlayer rp = next(rl, ReplayVideoPlayer.class);
		idle(1200);
		return rp;
	}

	@Test
	public void aTappedRecordingReplaysWithItsControlsAndLeavingSavesThePosition() throws Exception {
		RecordListView rl = oneRecording(1, 100);
		ReplayVideoPlayer rp = replay(rl, 0);
		assertEquals(MINATO, text(rp, "channelname_rec"));
		assertEquals("", text(rp, "file_error"));
		SeekBar seek = (SeekBar) control(rp, "rePlaySeekBar");
		// The bar counts seconds: a 100 s recording gives max 100 and total "01:40".
		assertEquals(100, seek.getMax());
		idle(3000);
		assertEquals(3, seek.getProgress());
		assertEquals("00:03/01:40", text(rp, "showTime"));
		assertFalse(control(rp, "thirtiesSecBw").isEnabled());
		touch(bar(rp, "thirtiesSecFw"));
		// Forward 30 from 3 s lands at 33; a second later, at 34, back 30 lands at 4, and back
		// stays off while under 30 s.
		assertEquals(33, MTEngine.PEGetFilePosition());
		idle(1000);
		assertTrue(control(rp, "thirtiesSecBw").isEnabled());
		touch(bar(rp, "thirtiesSecBw"));
		assertEquals(4, MTEngine.PEGetFilePosition());

		touch(bar(rp, "playcontrol"));
		idle(10);
		assertFalse((Boolean) get(ReplayVideoPlayer.class, rp, "isPlaying"));
		idle(5000);
		// Paused, the position stays at 4 through 5 s.
		assertEquals(4, MTEngine.PEGetFilePosition());
		touch(bar(rp, "playcontrol"));
		idle(10);
		assertTrue((Boolean) get(ReplayVideoPlayer.class, rp, "isPlaying"));

		touch(bar(rp, "rePlaySeekBar"), 0.5f, 1500); // held past a poll
		assertTrue(MTEngine.PEGetFilePosition() > 30 && MTEngine.PEGetFilePosition() < 70);
		touch(bar(rp, "rePlaySeekBar"), 0.75f, 50);
		assertTrue(MTEngine.PEGetFilePosition() > 70 && MTEngine.PEGetFilePosition() < 100);
		idle(1000);
		// Past 70 of 100, a 30 s step forward would overrun the end, and the button is off.
		assertFalse(control(rp, "thirtiesSecFw").isEnabled());
		touch(bar(rp, "backtohead"));
		assertEquals(0, MTEngine.PEGetFilePosition());
		idle(2000);

		touch(bar(rp, "subtitle"));
		assertEquals(0, Tuner.subtitleMode);
		touch(bar(rp, "audiotrack"));
		assertEquals(4, Tuner.audioMode);
		touch(bar(rp, "resize"));
		assertEquals(0, MTEngine.sharedObject().recIsFullScreen);

		// On leaving, currentPos is saved as prePlayTime both in mRecordInfos and in record_table,
		// and the next replay resumes there.
		int position = (Integer) get(ReplayVideoPlayer.class, rp, "currentPos");
		assertTrue(position > 0);
		touch(bar(rp, "toreturn"));
		assertTrue(rp.isFinishing());
		leave();
		assertEquals(position, MTEngine.sharedObject().mRecordInfos.get(0).getPrePlayTime());
		android.database.Cursor c = MTEngine.sharedObject().db.rawQuery("select prePlayTime from record_table", null);
		c.moveToFirst();
		assertEquals(position, c.getInt(0));
		replay(rl, 0);
		assertEquals(position, MTEngine.PEGetFilePosition());
	}

	@Test
	public void theListAndTheReplayShowTheDeviceStatusAndReminders() throws Exception {
		RecordListView rl = oneRecording(0, 40);
		Tuner.battery = 5;
		idle(4100);
		assertEquals(str(R.string.low_battery), message(alert()));
		Tuner.battery = 80;
		// The low-battery alert follows a reading of 5, and setting 80 lets the next reading clear
		// it before the replay starts.
		idle(2100); // a reading reaches the screens 2 s after the tuner gives it
		ReplayVideoPlayer rp = replay(rl, 0);
		rp.sendBroadcast(new Intent(rp, com.obvofen.epg.AlarmReceiver.class).putExtra("epgname", "昼のニュース")
				.putExtra("programTimeH", 12).putExtra("programTimeM", 0));
		idle(10);
		assertTrue(((android.widget.PopupWindow) get(ReplayVideoPlayer.class, rp, "alarm")).isShowing());
		// The reminder text pads minutes to two digits: hour 12 and minute 0 give "12:00".
		assertEquals("12:00--昼のニュース", text(rp, "alarmText"));
		Tuner.loseConnection();
		idle(10);
		assertTrue(((android.widget.PopupWindow) get(ReplayVideoPlayer.class, rp, "lost")).isShowing());
		assertEquals(str(R.string.record_wifilost_alert), message(alert()));
	}

	@Test
	public void aFileThatWontOpenShowsFileFail() throws Exception {
		RecordListView rl = oneRecording(0, 2);
		String file = MTEngine.sharedObject().mRecordInfos.get(0).getRecordfileName();
		// The row stays but its .tse file is gone, so opening fails with file_fail.
		new File(Environment.getExternalStorageDirectory(), file + ".tse").delete();
		ReplayVideoPlayer rp = replay(rl, 0);
		assertEquals(str(R.string.file_fail), text(rp, "file_error"));
	}

	@Test
	public void aRecordingOpenedWithoutTheTunerPlaysWithTheKeyItWasRecordedWith() throws Exception {
		saveList(THREE);
		RootView root = start();
		record(root, 0, 40);
		catchingExit(() -> MTEngine.sharedObject().UnInitialize());
		newProcess();
		standin.Phone.setUp(false);
		root = start();
		// After the engine is shut down and restarted off the tuner's network, the neutral button
		// of the first alert leads to the list, and the recording still plays: 2000 ms later it is
		// at 2 s.
		press(alert(), AlertDialog.BUTTON_NEUTRAL);
		ReplayVideoPlayer rp = replay(next(root, RecordListView.class), 0);
		assertEquals("", text(rp, "file_error"));
		idle(2000);
		assertEquals(2, MTEngine.PEGetFilePosition());
	}
}
