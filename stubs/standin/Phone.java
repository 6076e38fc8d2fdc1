// The host's part of the stand-in: what a phone gives the app and Robolectric doesn't set. Wi-Fi on
// and joined to the tuner's network, a MAC address, external storage mounted with free space, the
// clock set to now, an accelerometer, and the surface callbacks of the players' views once they
// are on screen.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiInfo;

public class Phone {

	public static final String TUNER_SSID = "\"1SEG-TUNER-0001\"";
	public static final String MAC = "02:1A:2B:3C:4D:5E";

	/** Wi-Fi joined to the tuner (or to another network), storage with 100 MB free, clock now. */
	public static void setUp(boolean joinedToTuner) {
		Application app = RuntimeEnvironment.getApplication();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(joinedToTuner ? TUNER_SSID : "\"HOME-NETWORK\"");
		shadowOf(info).setMacAddress(MAC);
		shadowOf(wifi).setConnectionInfo(info);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		setFreeMegabytes(100);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		app.registerActivityLifecycleCallbacks(new Surfaces());
	}

	public static void setFreeMegabytes(int mb) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, mb * 256, mb * 256);
	}

	/** Hands a player its surface once it is on screen, as the window system does. */
	static class Surfaces implements Application.ActivityLifecycleCallbacks {
		public void onActivityResumed(final Activity activity) {
			if (!(activity instanceof SurfaceHolder.Callback)) {
				return;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					SurfaceView view = find(activity.getWindow().getDecorView());
					ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
					for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
						if (!(callback instanceof GLSurfaceView)) {
							callback.surfaceCreated(holder);
							callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 240);
						}
					}
				}
			});
		}

		static SurfaceView find(View v) {
			if (v instanceof SurfaceView) {
				return (SurfaceView) v;
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					SurfaceView s = find(((ViewGroup) v).getChildAt(i));
					if (s != null) {
						return s;
					}
				}
			}
			return null;
		}

		public void onActivityCreated(Activity a, Bundle b) {}
		public void onActivityStarted(Activity a) {}
		public void onActivityPaused(Activity a) {}
		public void onActivityStopped(Activity a) {}
		public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		public void onActivityDestroyed(Activity a) {}
	}
}
