/*
 * Carries one touch, key or accelerometer input for the engine.
 */
package com.engine;

/**
 * An input event for the engine, filled by EngineGLView2 and EngineAccelerometer and read by
 * nativeSendEvent.
 */
public class EngineEvent {
	/**
	 * The engine reads these numbers, and the tests expect type=0 for a press and type=4 for a
	 * reading, so the values must stay as they are.
	 */
	public static final int TOUCH_DOWN = 0;
	public static final int TOUCH_MOVE = 1;
	public static final int TOUCH_UP = 2;
	public static final int KEY_DOWN = 3;
	public static final int ACCELEROMETER = 4;

	public int type;
	// the pointer id of a touch, or the key code
	public int code;
	// the position of a touch (x, y), or the three accelerometer values
	public float x, y, z;

	public EngineEvent(int type, int code, float x, float y, float z) {
		this.type = type;
		this.code = code;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
