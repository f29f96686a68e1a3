/*
 * Launches GameActivity with its logs streamed to standard output, lets queued main-looper work
 * run, then prints the version, package, device info and the whole view tree.
 */
package com.torralin.AsphaltMoto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.engine.EngineActive;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command (mvn -q test -Dtest=Start): starts the game as Android would and
 * shows what it did. Not a test: it ends without destroying the activity, whose onDestroy ends
 * the process.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // ShadowLog.stream covers only the logs written from here on, so the logs already captured
        // are printed first.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Three seconds of looper time run posted and delayed callbacks; the half-second sleep
        // gives work on other threads real time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(500);
        System.out.println("version " + EngineActive.GetVesionInfo() + " (" + EngineActive.GetVersionCode() + "), package " + EngineActive.getAppPackageName());
        System.out.println("device info:" + EngineActive.GetDeviceInfo());
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Prints the view and then its children depth-first, each level indented two more spaces; any
     * visibility other than VISIBLE adds (hidden).
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
