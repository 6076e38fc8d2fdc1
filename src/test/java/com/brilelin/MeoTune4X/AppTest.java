package com.brilelin.MeoTune4X;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvofen.epg.Epg;
import com.obvofen.phware.ActivityArrayList;
import com.obvofen.phware.MTEngine;
import com.obvofen.phware.MyAPP;
import com.obvofen.record.ReplayVideoPlayer;
import com.obvofen.wifimanager.WifiManagement;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Phone;
import standin.Tuner;

/**
 * Starts the app as the launcher would on the phone and tuner stand-ins; a new process each test.
 * Native graphics measure text as the phone does, so the bars lay out as they show.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	@Before
	public void newProcess() throws Exception {
		set(MTEngine.class, null, "engine", null);
		((List<?>) get(MyAPP.class, null, "mBroadCastListeners")).clear();
		ActivityArrayList.EXIT.clear();
		ActivityArrayList.NowAcitvity = null;
		RootView.hm.clear();
		RootView.RegionList = null;
		WifiManagement.mWakeLock = null;
		WifiManagement.mWifiLock = null;
		WifiManagement.mwifimanager = null;
		VideoPlayer.isplayingS = false;
		ReplayVideoPlayer.isplayingF = false;
		Epg.eventID.clear();
		Epg.dbisopen = false;
		Tuner.reset();
		Phone.setUp(true);
	}

	protected static Object get(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	protected static void set(Class<?> c, Object o, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Sets the phone's clock on to the next hh:mm (the clock only goes forward). */
	protected static long clock(int hour, int minute) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(org.robolectric.shadows.ShadowSystem.currentTimeMillis());
		c.set(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH), hour, minute, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() < org.robolectric.shadows.ShadowSystem.currentTimeMillis()) {
			c.add(java.util.Calendar.DAY_OF_MONTH, 1);
		}
		android.os.SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
		assertEquals(c.getTimeInMillis() / 1000, org.robolectric.shadows.ShadowSystem.currentTimeMillis() / 1000);
		return c.getTimeInMillis();
	}

	/** The channel list that an earlier scan saved. */
	protected static void saveList(String text) throws Exception {
		java.io.File dir = org.robolectric.RuntimeEnvironment.getApplication().getFilesDir().getParentFile();
		dir.mkdirs();
		java.nio.file.Files.write(new java.io.File(dir, "chlist.dat").toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	protected static final String THREE = "1041\t1\t50\tさくらテレビ\n2161\t4\t50\tみなとテレビ\n2741\t8\t50\tひかり放送\n";

	/** Taps a channel of the list and lets the player tune it. */
	protected static VideoPlayer play(RootView root, int channel) {
		ListView list = (ListView) root.findViewById(R.id.chlstview);
		list.performItemClick(null, channel + 1, list.getAdapter().getItemId(channel + 1));
		VideoPlayer player = next(root, VideoPlayer.class);
		idle(1500);
		return player;
	}

	protected static RootView start() {
		RootView root = Robolectric.buildActivity(RootView.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		idle(500);
		return root;
	}

	/** The screen that from started, opened as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		last = Robolectric.buildActivity(screen, intent).setup();
		return screen.cast(last.get());
	}

	protected static org.robolectric.android.controller.ActivityController<? extends Activity> last;

	/** Leaves the screen opened last, as the back key would. */
	protected static void leave() {
		last.pause().stop().destroy();
	}

	protected static AlertDialog alert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a dialog's button; the dialog hands the press on through the main looper. */
	protected static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle(10);
	}

	protected static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The names that a list shows, row by row, through its adapter. */
	protected static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	protected static String str(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	/** A screen's view that the screen keeps in a field. */
	protected static View control(Activity a, String field) throws Exception {
		return (View) get(a.getClass(), a, field);
	}

	protected static String text(Activity a, String field) throws Exception {
		return ((TextView) control(a, field)).getText().toString();
	}

	/** Taps a player's screen, away from its controls, as a user does to show or hide them. */
	protected static void tap(Activity a, long after) {
		long t = SystemClock.uptimeMillis() + after;
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	protected static void tap(Activity a) {
		tap(a, 0);
	}

	/**
	 * Touches a control where it shows, as a finger would: at fx of its width, held for ms. Fails
	 * if the control doesn't show whole in its window, as when it is squeezed out of its bar.
	 */
	protected static void touch(View v, float fx, long ms) {
		idle(10);
		View window = v.getRootView();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		assertTrue(v + " does not show whole in " + window, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0
				&& at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= window.getWidth() && at[1] + v.getHeight() <= window.getHeight());
		float x = at[0] + v.getWidth() * fx, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(ms);
		window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(10);
	}

	protected static void touch(View v) {
		touch(v, 0.5f, 50);
	}

	/**
	 * A control on a player's bars, which taps show first if they hid, as a user would; a hide
	 * still pending from earlier can take them away again.
	 */
	protected static View bar(Activity a, String field) throws Exception {
		String shown = a instanceof VideoPlayer ? "isControllerShow" : "isRePlayControllerShow";
		while (!(Boolean) get(a.getClass(), a, shown)) {
			tap(a);
			idle(400);
		}
		return control(a, field);
	}

	/** Presses the player's record button, past its 2 s guard against double presses. */
	protected static void pressRecord(VideoPlayer vp) throws Exception {
		set(VideoPlayer.class, vp, "pressTime", 0L);
		touch(bar(vp, "record"));
	}

	/** Runs r, which must end the process with status 0; the exit is caught. */
	protected static void catchingExit(Runnable r) {
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			r.run();
			throw new AssertionError("the process did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	protected static boolean showing(Dialog d) {
		return d != null && d.isShowing();
	}
}
