/*
 * Turns orientation messages into a requested screen orientation for the activity passed to the
 * constructor. A sender posts Macro.SCREEN_ORIENTATION with a sensor angle in arg1, and
 * handleMessage picks the orientation on the handler's thread.
 */
package com.brilelin.MeoTune4X;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.obvofen.phware.Macro;

/**
 * 服务:通过传感器角度改变视频播放横竖屏幕
 */
public class ChangeOrientationHandler extends Handler{
	
	private Activity activity;
	
	public ChangeOrientationHandler(Activity ac){
		this.activity = ac;
	}
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		// Only SCREEN_ORIENTATION changes orientation, with arg1 taken as the angle in degrees;
		// every message still reaches super.
		if (msg.what == Macro.SCREEN_ORIENTATION) {

			int orientation = msg.arg1;

			// Level：要求小于9
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {

				// On these old API levels the angle falls into bands: 63–117 and 243–297 allow
				// free sensor rotation, and anything else locks landscape, including values below
				// 0 or above 360. For example, 90 gives SENSOR and 180 gives LANDSCAPE.
				if (orientation > 62 && orientation < 118)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				else if (orientation >= 118 && orientation <= 242)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else if (orientation >= 0 && orientation <= 62)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else if (orientation > 242 && orientation < 298)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				else if (orientation >= 298 && orientation <= 360)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			} else {
				// Newer levels ignore the angle and let the sensor choose either landscape
				// direction.
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			}
		}
		super.handleMessage(msg);
	}
}
