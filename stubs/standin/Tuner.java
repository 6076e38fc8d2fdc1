// Stand-in for the Wi-Fi 1seg tuner and its native library (libphware), which can't be had here.
// It is a Robolectric shadow of MTEngine's native methods and behaves like the tuner on the air
// that stubs/air.txt describes (the file named by the system property "tuner.air").
// Device events are the UI events less 200: PHHandleCommandEvents turns them back into UI events.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obvofen.phware.EPGEvent;
import com.obvofen.phware.Label;
import com.obvofen.phware.MTEngine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSystem;

@Implements(MTEngine.class)
public class Tuner {

	static final Charset EUC_JP = Charset.forName("EUC-JP");

	static class Service {
		int handle, remote, mediaType, frequency;
		String name;
		List<int[]> schedule = new ArrayList<int[]>();   // {start minute of the day, minutes}
		List<String[]> titles = new ArrayList<String[]>(); // {title, description}
	}

	static class StoreItem {
		int svc;
		long updated;
		List<EPGEvent> events = new ArrayList<EPGEvent>();
	}

	/** Settings and state that a test or the start may set. */
	public static boolean failConnect;
	public static int battery = 80;
	public static int signal = 4;

	/** What the app handed to the tuner. */
	public static String address, dbPath, ccFont;
	public static byte[] encryptionKey;
	public static byte[] oemCode;
	public static int subtitleMode = -1, audioMode = -1, framesDrawn;
	public static Object videoTarget;
	public static int playingSvc;
	public static boolean connected;

	private static Map<Integer, Service> air;
	private static List<Service> serviceList = new ArrayList<Service>();
	private static List<StoreItem> store = new ArrayList<StoreItem>();
	private static int machineState;
	private static Handler handler;
	private static String recordFile;
	private static long recordStart;
	private static int fileLength, filePosition;
	private static long positionSince;

	@Resetter
	public static void reset() {
		failConnect = false;
		battery = 80;
		signal = 4;
		address = dbPath = ccFont = null;
		encryptionKey = null;
		oemCode = null;
		subtitleMode = audioMode = -1;
		framesDrawn = 0;
		videoTarget = null;
		playingSvc = 0;
		connected = false;
		serviceList = new ArrayList<Service>();
		store = new ArrayList<StoreItem>();
		machineState = 0;
		handler = null;
		recordFile = null;
	}

	static Map<Integer, Service> air() {
		if (air == null) {
			air = new LinkedHashMap<Integer, Service>();
			try {
				int freq = 0;
				Service s = null;
				for (String line : Files.readAllLines(new File(System.getProperty("tuner.air", "stubs/air.txt")).toPath(),
						StandardCharsets.UTF_8)) {
					String[] f = line.trim().split(" ", 5);
					if (f[0].equals("F")) {
						freq = Integer.parseInt(f[1]);
					} else if (f[0].equals("S")) {
						s = new Service();
						s.frequency = freq;
						s.handle = Integer.parseInt(f[1]);
						s.remote = Integer.parseInt(f[2]);
						s.mediaType = Integer.decode(f[3]);
						s.name = f[4];
						air.put(s.handle, s);
					} else if (f[0].equals("E")) {
						String[] hm = f[1].split(":");
						String[] text = line.substring(line.indexOf(f[3])).split("\\|");
						s.schedule.add(new int[] { Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]), Integer.parseInt(f[2]) });
						s.titles.add(new String[] { text[0].trim(), text[1].trim() });
					}
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return air;
	}

	static Handler handler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/** The tuner posts a device event; the engine hands it back through PHHandleCommandEvents. */
	static void post(final int uiEvent, final int param, long delay) {
		handler().postDelayed(new Runnable() {
			public void run() {
				MTEngine.HandlePBCallBack(uiEvent - 200, param);
			}
		}, delay);
	}

	// ---- calls that raise what the device would ----

	public static void loseConnection() {
		connected = false;
		stopAll();
		post(317, 0, 0);
	}

	public static void wifiSignal(boolean good) {
		post(good ? 315 : 314, 0, 0);
	}

	public static void badSignal(boolean bad) {
		signal = bad ? 0 : 4;
		post(bad ? 307 : 308, 0, 0);
	}

	// ---- device and player ----

	@Implementation
	protected static boolean PHInit(int oem_code, String db_path) {
		dbPath = db_path;
		return true;
	}

	@Implementation
	protected static int PHConnectDevice(int device_type, Object param) {
		address = String.valueOf(param);
		connected = !failConnect;
		post(316, failConnect ? -13 : 0, 200);
		return 0;
	}

	@Implementation
	protected static void PHHandleCommandEvents(int eventId, int param) {
		MTEngine.HandlePBCallBack(eventId + 200, param);
	}

	@Implementation
	protected static void PHCleanup() {
		stopAll();
		connected = false;
	}

	static void stopAll() {
		handler().removeCallbacksAndMessages(null);
		machineState = 0;
		playingSvc = 0;
	}

	@Implementation
	protected static int PHGetMachineState() {
		return machineState;
	}

	@Implementation
	protected static void PHStartSearch(int[] frequencies, int[] modes, int count) {
		machineState = 5;
		post(310, 0, 0);
		for (int i = 0; i < count; i++) {
			final int freq = frequencies[i];
			post(311, freq, 100L * (i + 1));
			for (final Service s : air().values()) {
				if (s.frequency == freq) {
					handler().postDelayed(new Runnable() {
						public void run() {
							serviceList.add(s);
						}
					}, 100L * (i + 1));
					post(312, freq, 100L * (i + 1));
					post(313, s.handle, 100L * (i + 1));
				}
			}
		}
		handler().postDelayed(new Runnable() {
			public void run() {
				machineState = 0;
			}
		}, 100L * (count + 1));
		post(300, 3, 100L * (count + 1));
	}

	@Implementation
	protected static void PHStopSearch() {
		handler().removeCallbacksAndMessages(null);
		machineState = 0;
		post(300, 1, 0);
	}

	@Implementation
	protected static void PHPlayLive(int svc) {
		handler().removeCallbacksAndMessages(null);
		playingSvc = svc;
		machineState = 1;
		post(301, svc, 0);
		if (!connected || !air().containsKey(svc)) {
			return;
		}
		setState(2, 100);
		post(302, 0, 100);
		setState(3, 300);
		post(303, 0, 300);
		post(325, 320 << 16 | 240, 300);
		final Service s = air().get(svc);
		handler().postDelayed(new Runnable() {
			public void run() {
				collect(s);
				MTEngine.HandlePBCallBack(450, 0);
			}
		}, 1000);
		frames(400);
	}

	static void setState(final int state, long delay) {
		handler().postDelayed(new Runnable() {
			public void run() {
				machineState = state;
			}
		}, delay);
	}

	static void frames(long delay) {
		handler().postDelayed(new Runnable() {
			public void run() {
				if (machineState == 3) {
					MTEngine.HandlePEDataCallBack(260, 0, null);
				}
				if (machineState == 3 || machineState == 4) {
					frames(500);
				}
			}
		}, delay);
	}

	@Implementation
	protected static void PHStop() {
		stopAll();
		post(300, 0, 0);
	}

	@Implementation
	protected static void PHPause() {
		filePosition = PEGetFilePosition();
		machineState = 4;
		post(304, 0, 0);
	}

	@Implementation
	protected static void PHResume() {
		positionSince = SystemClock.uptimeMillis();
		machineState = 3;
		post(303, 0, 0);
	}

	/** The lines of one of the tuner's files, or null when it is missing or can't be read. */
	static List<String> read(String path) {
		try {
			return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes one of the tuner's files: 0 when done, -7 (can't open the file) when not. */
	static int write(String path, String text) {
		try {
			Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
			return 0;
		} catch (IOException e) {
			return -7;
		}
	}

	// ---- service list ----

	@Implementation
	protected static void FEMClearServiceList() {
		serviceList = new ArrayList<Service>();
	}

	@Implementation
	protected static int FEMGetServiceCount() {
		return serviceList.size();
	}

	@Implementation
	protected static int FEMGetServiceInfo(int list_idx) {
		return serviceList.get(list_idx).handle;
	}

	static Service service(int svc) {
		for (Service s : serviceList) {
			if (s.handle == svc) {
				return s;
			}
		}
		return air().get(svc);
	}

	@Implementation
	protected static int FEMGetServiceMediaType(int svc) {
		Service s = service(svc);
		return s == null ? 0 : s.mediaType;
	}

	@Implementation
	protected static Label FEMGetServiceLabel(int svc) {
		Service s = service(svc);
		byte[] name = (s == null ? "" : s.name).getBytes(EUC_JP);
		return new Label(0, name, name.length);
	}

	@Implementation
	protected static byte FEMGetRemoteNo(int svc) {
		Service s = service(svc);
		return (byte) (s == null ? 0 : s.remote);
	}

	@Implementation
	protected static int FEMSaveServicesToFile(String filepath) {
		StringBuilder b = new StringBuilder();
		for (Service s : serviceList) {
			b.append(s.handle).append('\t').append(s.remote).append('\t').append(s.mediaType).append('\t').append(s.name).append('\n');
		}
		return write(filepath, b.toString());
	}

	@Implementation
	protected static int FEMLoadServicesFromFile(String filepath) {
		List<String> lines = read(filepath);
		if (lines == null) {
			return -7;
		}
		List<Service> list = new ArrayList<Service>();
		for (String line : lines) {
			String[] f = line.split("\t");
			if (f.length == 4) {
				Service s = new Service();
				s.handle = Integer.parseInt(f[0]);
				s.remote = Integer.parseInt(f[1]);
				s.mediaType = Integer.parseInt(f[2]);
				s.name = f[3];
				list.add(s);
			}
		}
		serviceList = list;
		return 0;
	}

	// ---- device state ----

	@Implementation
	protected static byte FEMGetBatteryInfo() {
		return (byte) battery;
	}

	@Implementation
	protected static int FEMGetSignalStatus() {
		return machineState == 3 ? signal : 0;
	}

	@Implementation
	protected static String FEMGetDeviceInfo() {
		return connected ? "1seg Wi-Fi tuner stand-in, firmware 1.00, at " + address : null;
	}

	@Implementation
	protected static void FEMSetOemCode(byte[] mac, int mac_length) {
		oemCode = Arrays.copyOf(mac, mac_length);
	}

	@Implementation
	protected static void FEMSetEncryptionKey(byte[] key_array, int key_length) {
		encryptionKey = Arrays.copyOf(key_array, key_length);
	}

	@Implementation
	protected static void PEShowSubtitle(int mode) {
		subtitleMode = mode;
	}

	@Implementation
	protected static void PEConfigAudioChannel(int mode) {
		audioMode = mode;
	}

	@Implementation
	protected static void PESetCCFont(String ccFontName, byte ccFontSizeX, byte ccFontSizeY) {
		ccFont = ccFontName;
	}

	@Implementation
	protected static void VRSetVideoTarget(android.view.Surface surface) {
		videoTarget = surface;
	}

	@Implementation
	protected static void VROGLonSurfaceCreated() {
	}

	@Implementation
	protected static void VROGLonSurfaceChanged(int width, int height) {
	}

	@Implementation
	protected static void VROGLonDrawFrame() {
		framesDrawn++;
	}

	// ---- EPG store ----

	/** Builds the service's events for the day of the tuner's clock. */
	static void collect(Service s) {
		StoreItem item = null;
		for (StoreItem i : store) {
			if (i.svc == s.handle) {
				item = i;
			}
		}
		if (item == null) {
			item = new StoreItem();
			item.svc = s.handle;
			store.add(item);
		}
		item.updated = ShadowSystem.currentTimeMillis();
		item.events.clear();
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(item.updated);
		for (int i = 0; i < s.schedule.size(); i++) {
			int[] e = s.schedule.get(i);
			item.events.add(event(s.handle % 100 * 100 + i + 1, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH),
					e[0], e[1], s.titles.get(i)[0], s.titles.get(i)[1]));
		}
	}

	static EPGEvent event(int id, int year, int month, int day, int startMinute, int minutes, String title, String text) {
		byte[] start = { (byte) (year - 1900), (byte) month, (byte) day, (byte) (startMinute / 60), (byte) (startMinute % 60), 0 };
		byte[] duration = { (byte) (minutes / 60), (byte) (minutes % 60), 0 };
		return new EPGEvent(id, start, duration, title.getBytes(EUC_JP), text.getBytes(EUC_JP), "jpn");
	}

	@Implementation
	protected static int FEMEpgStart(int svc) {
		final Service s = air().get(svc);
		if (!connected || s == null || machineState == 5) {
			return -1;
		}
		handler().postDelayed(new Runnable() {
			public void run() {
				collect(s);
			}
		}, 1000);
		post(320, 0, 1000);
		return 0;
	}

	@Implementation
	protected static int EPGSaveToFile(String filePath) {
		StringBuilder b = new StringBuilder();
		for (StoreItem i : store) {
			b.append("I ").append(i.svc).append(' ').append(i.updated).append('\n');
			for (EPGEvent e : i.events) {
				b.append("E ").append(e.event_id);
				for (byte x : e.startTime) {
					b.append(' ').append(x);
				}
				b.append(' ').append(e.duration[0] * 60 + e.duration[1]).append(' ')
						.append(new String(e.event_name, EUC_JP)).append('\t').append(new String(e.text, EUC_JP)).append('\n');
			}
		}
		return write(filePath, b.toString());
	}

	@Implementation
	protected static int EPGLoadFromFile(String filePath) {
		List<String> lines = read(filePath);
		if (lines == null) {
			return -7;
		}
		List<StoreItem> loaded = new ArrayList<StoreItem>();
		for (String line : lines) {
			String[] f = line.split(" ", 10);
			if (f[0].equals("I")) {
				StoreItem i = new StoreItem();
				i.svc = Integer.parseInt(f[1]);
				i.updated = Long.parseLong(f[2]);
				loaded.add(i);
			} else if (f[0].equals("E")) {
				String[] text = f[9].split("\t", 2);
				int start = Integer.parseInt(f[5]) * 60 + Integer.parseInt(f[6]);
				loaded.get(loaded.size() - 1).events.add(event(Integer.parseInt(f[1]), Integer.parseInt(f[2]) + 1900,
						Integer.parseInt(f[3]), Integer.parseInt(f[4]), start, Integer.parseInt(f[8]), text[0], text[1]));
			}
		}
		store = loaded;
		return 0;
	}

	@Implementation
	protected static int EPGGetStoreItem(int svc) {
		for (int i = 0; i < store.size(); i++) {
			if (store.get(i).svc == svc) {
				return i + 1;
			}
		}
		return 0;
	}

	@Implementation
	protected static int EPGGetEventCount(int storeItem) {
		return store.get(storeItem - 1).events.size();
	}

	@Implementation
	protected static int EPGGetStoreItemServiceId(int storeItem) {
		return store.get(storeItem - 1).svc;
	}

	@Implementation
	protected static EPGEvent EPGGetEvent2(int eventIdx, int storeItem) {
		List<EPGEvent> events = store.get(storeItem - 1).events;
		return eventIdx < events.size() ? events.get(eventIdx) : null;
	}

	@Implementation
	protected static byte[] EPGGetWhenUpdate2(int storeItem) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(store.get(storeItem - 1).updated);
		return new byte[] { (byte) (c.get(Calendar.YEAR) - 1900), (byte) c.get(Calendar.MONTH), (byte) c.get(Calendar.DAY_OF_MONTH),
				(byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE) };
	}

	@Implementation
	protected static double PRGetUtcTimeOffSet() {
		return 0;
	}

	@Implementation
	protected static byte[] PRConvertEucjp(byte[] data, int data_len) {
		return Arrays.copyOf(data, data_len);
	}

	// ---- recording and replay ----

	/** A recording is a text file: the key it was made with, the service, and its seconds. */
	@Implementation
	protected static void PRRecordOn(String fileName) {
		recordFile = fileName;
		recordStart = SystemClock.uptimeMillis();
		writeRecording(0);
	}

	static int recordedSeconds() {
		return (int) ((SystemClock.uptimeMillis() - recordStart) / 1000);
	}

	static void writeRecording(int seconds) {
		try {
			Files.write(new File(recordFile).toPath(), ("key=" + hex(encryptionKey) + "\nsvc=" + playingSvc + "\nseconds=" + seconds + "\n")
					.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static String hex(byte[] key) {
		StringBuilder b = new StringBuilder();
		for (byte x : key == null ? new byte[0] : key) {
			b.append(String.format("%02x", x));
		}
		return b.toString();
	}

	@Implementation
	protected static void PRUpdateRecordingIndex(String indexName) {
		try {
			Files.write(new File(indexName).toPath(), (recordedSeconds() + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Implementation
	protected static void PRRecordOff() {
		if (recordFile != null) {
			writeRecording(recordedSeconds());
			recordFile = null;
		}
	}

	@Implementation
	protected static int PHPlay1SegFile(int svc, String file_path, int startSeconds, byte[] key) {
		List<String> lines = read(file_path);
		if (lines == null) {
			return -7;
		}
		if (lines.size() < 3 || !lines.get(0).equals("key=" + hex(key))) {
			return -16;
		}
		handler().removeCallbacksAndMessages(null);
		fileLength = Integer.parseInt(lines.get(2).substring("seconds=".length()));
		filePosition = Math.max(0, Math.min(startSeconds, fileLength));
		positionSince = SystemClock.uptimeMillis();
		machineState = 3;
		post(303, 0, 100);
		post(325, 320 << 16 | 240, 100);
		frames(200);
		return 0;
	}

	@Implementation
	protected static int PEGetFileLength() {
		return fileLength;
	}

	@Implementation
	protected static int PEGetFilePosition() {
		if (machineState != 3) {
			return filePosition;
		}
		return (int) Math.min(fileLength, filePosition + (SystemClock.uptimeMillis() - positionSince) / 1000);
	}

	@Implementation
	protected static void PESetFilePosition(int seconds) {
		filePosition = Math.max(0, Math.min(seconds, fileLength));
		positionSince = SystemClock.uptimeMillis();
	}
}
