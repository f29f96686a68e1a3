/*
 * Loads the engine library when the class loads, and sets the package name before the base
 * activity's startup runs.
 */
package com.torralin.AsphaltMoto;

import android.os.Bundle;

import com.engine.EngineActive;

/**
 * The launcher activity: loads the engine and gives it the APK's path before the game starts.
 */
public class GameActivity extends EngineActive {
    static {
        System.loadLibrary("engine");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPackageName();
        super.onCreate(savedInstanceState);
    }
}
