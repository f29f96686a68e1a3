/*
 * What AdMgr needs from a full-screen ad: lifecycle, back key, showing, and whether it shows.
 */
package com.engine;

/**
 * A full-screen ad network, driven by AdMgr.
 */
public interface FullAdObj {
	void OnStart();
	void OnPause();
	void OnResume();
	void OnStop();
	void OnDestroy();
	void OnHome();
	void OnBackPress();
	void Show(boolean bShow);
	boolean IsShow();
}
