/*
 * Drives the launcher screen RootView end to end against the Tuner and Phone classes: connecting
 * at start, scanning, area presets picked through three nested lists, the about dialog, exit, and
 * the low-battery and lost-connection alerts. Each test starts the screen through AppTest's
 * helpers, steps the main looper with idle, and reads back the engine's shared channel list, the
 * dialogs and the saved files. Tests that call newProcess midway clear every static, so a second
 * start gets back only what was written to files or preferences.
 */
package com.brilelin.MeoTune4X;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obvofen.phware.MTEngine;
import com.obvofen.preset.CityListView;
import com.obvofen.preset.RegionListView;
import com.obvofen.preset.SubRegionListView;
import com.obvofen.record.RecordListView;
import com.obvofen.xml.MyContentHandler;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Tuner;

public class RootViewTest extends AppTest {

	/**
	 * The names the engine lists after the scan that Tuner reports, in order; the fourth name has
	 * no number prefix, unlike the others.
	 */
	static final List<String> SCANNED = Arrays.asList("1 さくらテレビ", "4 みなとテレビ", "8 ひかり放送", "ひかりサブ");

	static File dataDir() {
		return RuntimeEnvironment.getApplication().getFilesDir().getParentFile();
	}

	/**
	 * Reads the names from the engine's shared ChannelInfo list rather than from the list view, so
	 * order and count are the engine's.
	 */
	static List<String> channels(RootView root) {
		List<String> out = new java.util.ArrayList<String>();
		for (ChannelInfo c : MTEngine.sharedObject().mChInfos) {
			out.add(c.getChannelname());
		}
		return out;
	}

	@Test
	public void startClosesTheStartDialogOnConnectionAndShowsTheSavedList() throws Exception {
		// The saved list has three services; the one with 51 in its third field is left out of the
		// rows checked below.
		saveList("1041\t1\t50\tさくらテレビ\n1049\t1\t51\tさくらデータ\n2161\t4\t50\tみなとテレビ\n");
		RootView root = Robolectric.buildActivity(RootView.class).setup().get();
		// The start dialog is already showing when setup returns and is gone after 500 ms of
		// looper time, once the connection is made.
		Dialog startDialog = ShadowDialog.getLatestDialog();
		assertTrue(showing(startDialog));
		idle(500);
		assertFalse(showing(startDialog));
		// Row 0 is the title row, so rows 1 and 2 hold the first two channels; each row's texts
		// are joined with | and the part before the first | is the channel name.
		assertEquals(Arrays.asList("1 さくらテレビ", "4 みなとテレビ"), rows((ListView) root.findViewById(R.id.chlstview)).subList(1, 3).stream()
				.map(r -> r.split("\\|")[0]).collect(java.util.stream.Collectors.toList()));
		// Checks the key and the address that the app handed to Tuner while connecting.
		assertArrayEquals(new byte[] { 0x44, 0x50, 0x02, 0x1a, 0x2b, 0x3c, 0x4d, 0x5e }, Tuner.encryptionKey);
		assertEquals("10.88.88.88", Tuner.address);
	}

	@Test
	public void wifiNotJoinedToTheTunerShowsTheWifiAlertWhoseRecordingsButtonOpensTheList() {
		// With Phone not joined to the tuner's network, no address reaches Tuner, and the alert's
		// neutral button leads to the recordings list.
		standin.Phone.setUp(false);
		RootView root = start();
		assertEquals(str(R.string.wifi_iswifienable), message(alert()));
		assertNull(Tuner.address);
		press(alert(), AlertDialog.BUTTON_NEUTRAL);
		next(root, RecordListView.class);
	}

	@Test
	public void connectFailureKeepsTheStartDialogWithTheFailureText() {
		// When the connection fails, the start dialog stays open, swaps its text for the failure
		// message and hides the connDevi view.
		Tuner.failConnect = true;
		Robolectric.buildActivity(RootView.class).setup();
		Dialog startDialog = ShadowDialog.getLatestDialog();
		idle(500);
		assertTrue(showing(startDialog));
		assertEquals(str(R.string.device_connect_failed), ((TextView) startDialog.findViewById(R.id.inittxtview)).getText().toString());
		assertEquals(View.GONE, startDialog.findViewById(R.id.connDevi).getVisibility());
	}

	@Test
	public void scanShowsProgressListsTheVideoServicesAndSavesThemForTheNextStart() throws Exception {
		RootView root = start();
		click(root, R.id.scanbtn);
		idle(50);
		AlertDialog progress = alert();
		// At 50 ms the progress text still shows the raw frequency. By 150 ms it reads as a
		// channel and a frequency in MHz, and by 250 ms step 2 of 50 is being parsed.
		assertEquals(str(R.string.progressDialog_search_text) + "473143000 1/50", message(progress));
		idle(100);
		assertEquals(str(R.string.progressDialog_search_text) + "CH13 (473.143MHZ)  1/50", message(progress));
		idle(100);
		assertEquals(str(R.string.progressDialog_parse_text) + "CH14 (479.143MHZ)  2/50", message(progress));
		// Six seconds let every step finish: the dialog closes and the list is written to
		// chlist.dat in the app's data directory.
		idle(6000);
		assertFalse(showing(progress));
		assertEquals(SCANNED, channels(root));
		assertTrue(new File(dataDir(), "chlist.dat").isFile());

		// newProcess clears the statics, so this second start can get the list back only by
		// reading chlist.dat.
		newProcess();
		assertEquals(SCANNED, channels(start()));
	}

	@Test
	public void cancellingAScanBeforeAnyServiceBringsTheSavedListBack() throws Exception {
		saveList("2161\t4\t50\tみなとテレビ\n");
		RootView root = start();
		// Starting a scan from the menu empties the engine's list at once, before any service is
		// found.
		shadowOf(root).clickMenuItem(R.id.menu_search);
		idle(50);
		assertTrue(channels(root).isEmpty());
		// The positive button cancels; once the search stops, the list saved before the scan comes
		// back.
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		idle(6000);
		assertFalse(MTEngine.sharedObject().isSearching);
		assertEquals(Arrays.asList("4 みなとテレビ"), channels(root));
	}

	@Test
	public void scanWithoutConnectionShowsTheConnectionLostAlert() {
		standin.Phone.setUp(false);
		RootView root = start();
		// Dismisses the not-joined alert; after that, both the scan button and the menu item
		// answer with the connection-lost alert instead of scanning.
		press(alert(), AlertDialog.BUTTON_NEUTRAL);
		click(root, R.id.scanbtn);
		assertEquals(str(R.string.wifi_conlost), message(alert()));
		shadowOf(root).clickMenuItem(R.id.menu_search);
		assertEquals(str(R.string.wifi_conlost), message(alert()));
	}

	/** Opens region → sub-region → city and hands each result back up, as the system would. */
	static RegionListView pickCity(RootView root, boolean turnOn, int region, int subRegion, int city) {
		// peekNextStartedActivity keeps each request intent for the receiveResult calls below,
		// because next consumes it through getNextStartedActivity.
		Intent regionIntent = shadowOf(root).peekNextStartedActivity();
		RegionListView regions = next(root, RegionListView.class);
		if (turnOn) {
			((CheckBox) regions.findViewById(R.id.check)).setChecked(true);
		}
		ListView list = (ListView) regions.findViewById(R.id.preset_listview);
		list.performItemClick(null, region, region);
		Intent subIntent = shadowOf(regions).peekNextStartedActivity();
		SubRegionListView subs = next(regions, SubRegionListView.class);
		((ListView) subs.findViewById(R.id.preset_listview)).performItemClick(null, subRegion, subRegion);
		Intent cityIntent = shadowOf(subs).peekNextStartedActivity();
		CityListView cities = next(subs, CityListView.class);
		((ListView) cities.findViewById(R.id.preset_listview)).performItemClick(null, city, city);
		// Tapping a city row finishes that screen with result code 10.
		assertTrue(cities.isFinishing());
		assertEquals(10, shadowOf(cities).getResultCode());
		// The code is handed up by hand, from sub-region to region to root, in the order the
		// screens close. The region screen finishes as soon as it receives it.
		shadowOf(subs).receiveResult(cityIntent, 10, shadowOf(cities).getResultIntent());
		shadowOf(regions).receiveResult(subIntent, 10, new Intent());
		assertTrue(regions.isFinishing());
		shadowOf(root).receiveResult(regionIntent, 10, new Intent());
		return regions;
	}

	/**
	 * Text colour of a row's R.id.text, which the lists use to mark the current choice in red.
	 */
	static int color(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text)).getCurrentTextColor();
	}

	@Test
	public void areaPresetLoadsTheCityListMarksTheChoiceAndTheSwitchBringsTheScannedListBack() throws Exception {
		// A scanned list of one channel, which the preset replaces and the switch later brings
		// back.
		saveList("2741\t8\t50\tひかり放送\n");
		RootView root = start();
		click(root, R.id.presetbtn);
		// Region 8, sub-region 1, city 0, with the preset switch turned on.
		pickCity(root, true, 8, 1, 0);
		// Row 0 of the channel list shows the chosen city's name, and the scan button hides while
		// a preset is in use.
		TextView title = (TextView) ((ListView) root.findViewById(R.id.chlstview)).getAdapter().getView(0, null, null).findViewById(R.id.text);
		assertEquals("高松", title.getText().toString());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.scanbtn).getVisibility());
		assertEquals(Arrays.asList("1 さくらテレビ", "4 みなとテレビ", "ひかりサブ"), channels(root));

		// Reopening the lists shows the current choice in red at each level: region 8, sub-region
		// 1, city 0.
		shadowOf(root).clickMenuItem(R.id.menu_region);
		Intent regionIntent = shadowOf(root).peekNextStartedActivity();
		RegionListView regions = next(root, RegionListView.class);
		ListView list = (ListView) regions.findViewById(R.id.preset_listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(Color.RED, color(list, 8));
		assertTrue(color(list, 7) != Color.RED);
		list.performItemClick(null, 8, 8);
		SubRegionListView subs = next(regions, SubRegionListView.class);
		assertEquals(Color.RED, color((ListView) subs.findViewById(R.id.preset_listview), 1));
		((ListView) subs.findViewById(R.id.preset_listview)).performItemClick(null, 1, 1);
		CityListView cities = next(subs, CityListView.class);
		assertEquals(Color.RED, color((ListView) cities.findViewById(R.id.preset_listview), 0));

		((CheckBox) regions.findViewById(R.id.check)).setChecked(false);
		// Unchecking the switch on the region screen changes its label to preset_off and sets
		// result 20 at once, with no row tapped.
		assertEquals(str(R.string.preset_off), ((TextView) regions.findViewById(R.id.preset_switch)).getText().toString());
		assertEquals(20, shadowOf(regions).getResultCode());
		// Result 20 with no data makes the root screen drop the preset, reload the scanned list,
		// and show and enable the scan button again.
		shadowOf(root).receiveResult(regionIntent, 20, null);
		assertEquals(Arrays.asList("8 ひかり放送"), channels(root));
		assertTrue(root.findViewById(R.id.scanbtn).isEnabled());
		assertEquals(View.VISIBLE, root.findViewById(R.id.scanbtn).getVisibility());
	}

	@Test
	public void aRegionFileOfOneRegionParsesWhole() throws Exception {
		// Namespace-aware SAX parsing of a file with a single region; the city label is reached
		// through the region, sub-region and city arrays of the handler's result.
		javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		org.xml.sax.XMLReader reader = factory.newSAXParser().getXMLReader();
		MyContentHandler handler = new MyContentHandler();
		reader.setContentHandler(handler);
		reader.parse(new org.xml.sax.InputSource(new java.io.StringReader("<RegionArray><SubRegionArray><RegionLabel>北海道</RegionLabel>"
				+ "<CityArray><SubRegionLabel>北海道</SubRegionLabel><CityLabel>札幌</CityLabel><chlist>1</chlist></CityArray></SubRegionArray></RegionArray>")));
		assertEquals("札幌", handler.getRegionArray().get(0).getRegionArray().get(0).getSubRegionArray().get(0).getCityLabel());
	}

	@Test
	public void aChosenPresetIsTheListOfTheNextStart() throws Exception {
		RootView root = start();
		click(root, R.id.presetbtn);
		// Region 0, sub-region 0, city 0 with the switch on. No scan saved a list here, so the
		// channels of the next start can only come from the kept preset.
		pickCity(root, true, 0, 0, 0);
		// UnInitialize ends the process with status 0, which catchingExit turns into an exception.
		catchingExit(() -> MTEngine.sharedObject().UnInitialize());
		newProcess();
		root = start();
		assertEquals(Arrays.asList("1 さくらテレビ", "4 みなとテレビ", "8 ひかり放送"), channels(root));
		assertEquals("札幌", ((TextView) ((ListView) root.findViewById(R.id.chlstview)).getAdapter().getView(0, null, null)
				.findViewById(R.id.text)).getText().toString());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.scanbtn).getVisibility());
	}

	@Test
	public void aboutShowsVersionBuildTimeAndTheTunersDeviceInfo() {
		RootView root = start();
		// Menu item id 2 opens the about dialog. Its texts are collected from the dialog's window
		// in layout order, so the build time must be the text right after the version.
		shadowOf(root).clickMenuItem(2);
		List<String> about = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(about.toString(), about.contains(str(R.string.version) + "1.0"));
		assertTrue(about.get(about.indexOf(str(R.string.version) + "1.0") + 1).matches("Build time: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(about.contains(str(R.string.DeviceInfo) + "1seg Wi-Fi tuner stand-in, firmware 1.00, at 10.88.88.88"));
	}

	@Test
	public void exitSavesTheSettingsAndRemindersAndTheNextStartRestoresThem() throws Exception {
		RootView root = start();
		// Changes two engine settings and puts two entries into RootView.hm, one true and one
		// false, so that both values are checked after the restart.
		MTEngine.sharedObject().displayMode = 2;
		MTEngine.sharedObject().recSubtitleMode = 0;
		RootView.hm.put(23401, true);
		RootView.hm.put(23402, false);
		// The back key asks first. Only the positive button ends the process with status 0, and by
		// then Tuner is disconnected and the preferences hold the settings and the phone's MAC.
		root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(str(R.string.exitbuilder_message), message(alert()));
		catchingExit(() -> press(alert(), AlertDialog.BUTTON_POSITIVE));
		assertTrue(root.isFinishing());
		assertFalse(Tuner.connected);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(root);
		// getInt's default here is 1, so reading 2 proves the value was stored.
		assertEquals(2, prefs.getInt("DisplayMode", 1));
		assertEquals(standin.Phone.MAC, prefs.getString("mac", ""));

		newProcess();
		start();
		assertEquals(2, MTEngine.sharedObject().displayMode);
		assertEquals(0, MTEngine.sharedObject().recSubtitleMode);
		assertEquals(Boolean.TRUE, RootView.hm.get(23401));
		assertEquals(Boolean.FALSE, RootView.hm.get(23402));
	}

	@Test
	public void remindersSavedOnAnotherDayLoadAsOff() throws Exception {
		start();
		RootView.hm.put(23401, true);
		catchingExit(() -> MTEngine.sharedObject().UnInitialize());
		// After one exit has stored the entry, lasttime is overwritten before the next start; that
		// start loads the entry as false although it was saved as true.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("lasttime", "19990").commit();
		newProcess();
		start();
		assertEquals(Boolean.FALSE, RootView.hm.get(23401));
	}

	@Test
	public void lowBatteryAndConnectionLostRaiseTheirDialogs() {
		RootView root = start();
		// A battery value of 2 raises no alert over a 4.1 s wait, while 9 raises the low-battery
		// alert; each wait gives the app time to read the new value.
		Tuner.battery = 2;
		idle(4100);
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		Tuner.battery = 9;
		idle(4100);
		assertEquals(str(R.string.low_battery), message(alert()));
		// Losing the connection shows its alert within 100 ms and clears the engine's isConnect.
		Tuner.loseConnection();
		idle(100);
		assertEquals(str(R.string.wifilost), message(alert()));
		assertFalse(MTEngine.sharedObject().isConnect);
	}
}
