/*
 * Forwards accelerometer readings to the engine between enable() and disable(), each as an
 * ACCELEROMETER event with code 0 and the three axis values.
 */
package com.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Sends the accelerometer's readings to the engine while enabled.
 */
public class EngineAccelerometer implements SensorEventListener {
	private final EngineActive activity;
	private final SensorManager manager;

	public EngineAccelerometer(EngineActive activity) {
		this.activity = activity;
		manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	}

	public void enable() {
		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On a device without an accelerometer, enable() does nothing.
		if (sensor != null) {
			manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void disable() {
		// Unregisters from every sensor, so it also works after enable() found none.
		manager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		activity.sendAccelerometer(new EngineEvent(EngineEvent.ACCELEROMETER, 0, event.values[0], event.values[1], event.values[2]));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
