/*
 * Robolectric tests of the glue between Android input and the engine: touches, surface sizes, back
 * and other keys, accelerometer readings, the text input dialog and lifecycle calls. Calls queued
 * to the GL thread reach the engine log later, so those checks poll with expectEngine. Renderer
 * calls made directly are compared at once through engine(mark).
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class EngineGlueTest extends GameHarness {
	EngineGLView2 view;

	@Before
	public void setUp() {
		start();
		view = WDKernel.view;
	}

	@Test
	public void touchesReachTheEngineWithTheirPointer() throws Exception {
		int mark = mark();
		long now = SystemClock.uptimeMillis();
		// Pointer 0 goes down at (10, 20).
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		at[1].x = 30;
		at[1].y = 40;
		// POINTER_DOWN with action index 1 in its high bits, so only pointer index 1, id 1 at (30,
		// 40), is sent and pointer 0 is not repeated.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// A one-pointer up, reported as type 2 for pointer 0 at (12, 22).
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 22, 0));
		expectEngine(mark, "nativeSendEvent type=0 code=0 x=10.0 y=20.0 z=0.0");
		expectEngine(mark, "nativeSendEvent type=0 code=1 x=30.0 y=40.0 z=0.0");
		expectEngine(mark, "nativeSendEvent type=2 code=0 x=12.0 y=22.0 z=0.0");
	}

	@Test
	public void rendererInitsOnTheFirstSizeAndResizesOnLater() throws Exception {
		int mark = mark();
		// Called on the test thread, so the lines are written before engine(mark) reads them.
		view.onSurfaceChanged(null, 800, 480);
		view.onSurfaceChanged(null, 480, 800);
		view.onDrawFrame(null);
		assertEquals("[nativeInitGL 800 480, nativeResize 480 800, nativeDrawIteration]", engine(mark).toString());
	}

	@Test
	public void backGoesToTheShowingAdElseToTheEngineAsEscape() throws Exception {
		WDKernel.AddEnableAd("applovin");
		WDKernel.ShowFullSceneAd();
		int mark = mark();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back goes to the shown ad, which takes it.
		assertTrue(activity.dispatchKeyEvent(back));
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		// With the ad dismissed, back falls through to the view and becomes escape.
		assertTrue(activity.dispatchKeyEvent(back));
		String escape = "nativeSendEvent type=3 code=" + KeyEvent.KEYCODE_ESCAPE + " x=0.0 y=0.0 z=0.0";
		expectEngine(mark, escape);
		// Exactly one escape shows that the first back never reached the engine.
		assertEquals(1, engine(mark).stream().filter(escape::equals).count());
		// The activity is expected to answer true for the menu key and false for other keys, such
		// as A.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, null));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void accelerometerReadingsReachTheEngineWhileEnabled() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(sensor);
		int mark = mark();
		// The sensor was added first, so getDefaultSensor in enable() finds it.
		EngineActive.enableAccelerometer();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {1, 2, 3}).build());
		expectEngine(mark, "nativeSendEvent type=4 code=0 x=1.0 y=2.0 z=3.0");
		// Pausing the activity is expected to drop the listener, and resuming to put back exactly
		// one.
		controller.pause();
		assertTrue(sensors.getListeners().isEmpty());
		controller.resume();
		assertEquals(1, sensors.getListeners().size());
		EngineActive.disableAccelerometer();
		assertTrue(sensors.getListeners().isEmpty());
	}

	private Dialog showInput(String text, boolean pwd) throws Exception {
		// ShowInputDlg is called off the main thread and joined, then idle() runs whatever it left
		// for the main looper.
		Thread engine = new Thread(() -> EngineActive.ShowInputDlg(text, pwd));
		engine.start();
		engine.join();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private static Button button(Dialog dialog, int index) {
		// The buttons sit in the second child of the edit field's parent; index 0 is OK and 1 is
		// Cancel.
		return (Button) ((ViewGroup) ((ViewGroup) dialog.findViewById(2215).getParent()).getChildAt(1)).getChildAt(index);
	}

	@Test
	public void inputDialogSendsTheEditedTextOnOkOnly() throws Exception {
		int mark = mark();
		Dialog dialog = showInput("name", false);
		assertEquals("name", ((EditText) dialog.findViewById(2215)).getText().toString());
		// Cancel closes the dialog and sends nothing, so the log later holds only the OK line.
		button(dialog, 1).performClick();
		assertFalse(dialog.isShowing());
		dialog = showInput("name", false);
		((EditText) dialog.findViewById(2215)).setText("bob");
		assertEquals("  OK  ", button(dialog, 0).getText().toString());
		button(dialog, 0).performClick();
		// Only the edited text is sent, not the initial "name".
		assertEquals("[nativeOnInputCompleted bob]", engine(mark).toString());

		Locale.setDefault(Locale.CHINA);
		dialog = showInput("", true);
		// The locale is restored right after the dialog is built, when its labels are already
		// chosen.
		Locale.setDefault(Locale.US);
		assertEquals(" 确定 ", button(dialog, 0).getText().toString());
		assertEquals(" 取消 ", button(dialog, 1).getText().toString());
		int type = ((EditText) dialog.findViewById(2215)).getInputType();
		// Masking with TYPE_MASK_VARIATION checks the password variation whatever class bits are
		// also set.
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, type & InputType.TYPE_MASK_VARIATION);
	}

	@Test
	public void lifecycleReachesTheEngine() throws Exception {
		int mark = mark();
		controller.pause();
		controller.resume();
		// Calls the kernel directly, which tears down the ads and then tells the engine.
		EngineActive.mWDKernel.onDestroy();
		// Pause and resume arrive through the GL queue, so they are polled.
		expectEngine(mark, "nativeOnPause");
		expectEngine(mark, "nativeOnResume");
		expectEngine(mark, "nativeOnDestroy");
		EngineActive.quitApp();
		assertTrue(activity.isFinishing());
	}
}
