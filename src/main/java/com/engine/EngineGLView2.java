/*
 * Serves as its own renderer. The GL thread calls onSurfaceChanged and onDrawFrame straight into
 * the engine. Touches, keys, accelerometer readings, pause and resume arrive on other threads and
 * are wrapped in queueEvent, so the engine gets every call on the GL thread in arrival order.
 */
package com.engine;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view: renders through the engine and sends it touches and keys. Every call into
 * the engine runs on the GL thread.
 */
public class EngineGLView2 extends GLSurfaceView implements GLSurfaceView.Renderer {
	private final EngineActive activity;
	/**
	 * Only onSurfaceChanged reads and sets it, on the GL thread.
	 */
	private boolean glInitialized = false;

	public EngineGLView2(EngineActive activity) {
		super(activity);
		this.activity = activity;
		// Starts the GL thread that runs the renderer callbacks below.
		setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// the first size starts the engine's GL, later ones resize it
		if (!glInitialized) {
			glInitialized = true;
			activity.nativeInitGL(width, height);
		} else {
			activity.nativeResize(width, height);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		activity.nativeDrawIteration();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			sendTouch(EngineEvent.TOUCH_DOWN, event, event.getActionIndex());
			break;
		case MotionEvent.ACTION_MOVE:
			// A move carries every pointer, so all are sent; down and up send only the pointer at
			// the action index.
			for (int i = 0; i < event.getPointerCount(); i++) {
				sendTouch(EngineEvent.TOUCH_MOVE, event, i);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		// A cancel ends the touch as an up, so the engine is not left with a pressed pointer.
		case MotionEvent.ACTION_CANCEL:
			sendTouch(EngineEvent.TOUCH_UP, event, event.getActionIndex());
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	private void sendTouch(int type, MotionEvent event, int index) {
		send(new EngineEvent(type, event.getPointerId(index), event.getX(index), event.getY(index), 0));
	}

	/**
	 * The engine takes the back key as escape.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		send(new EngineEvent(EngineEvent.KEY_DOWN, keyCode == KeyEvent.KEYCODE_BACK ? KeyEvent.KEYCODE_ESCAPE : keyCode, 0, 0, 0));
		return true;
	}

	public void sendAccelerometer(EngineEvent event) {
		send(event);
	}

	private void send(final EngineEvent event) {
		queueEvent(() -> activity.nativeSendEvent(event));
	}

	@Override
	public void onPause() {
		super.onPause();
		queueEvent(activity::nativeOnPause);
	}

	@Override
	public void onResume() {
		super.onResume();
		queueEvent(activity::nativeOnResume);
	}
}
