package com.brilelin.MeoTune4X;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import com.obvofen.phware.Macro;

/**
 * Turns accelerometer readings into the screen's angle in degrees and hands it to
 * ChangeOrientationHandler as message SCREEN_ORIENTATION with the angle in arg1.
 */
public class OrientationSensorListener implements SensorEventListener {

	private Handler rotateHandler;

	public OrientationSensorListener(Handler handler) {
		rotateHandler = handler;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		float x = -event.values[0];
		float y = -event.values[1];
		int orientation = -1;
		// Lying flat (little force in the screen's plane) gives no angle.
		if (x * x + y * y * 4 >= event.values[2] * event.values[2]) {
			orientation = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
			while (orientation >= 360) {
				orientation -= 360;
			}
			while (orientation < 0) {
				orientation += 360;
			}
		}
		if (rotateHandler != null) {
			rotateHandler.obtainMessage(Macro.SCREEN_ORIENTATION, orientation, 0).sendToTarget();
		}
	}
}
