/*
 * What AdMgr needs from a rewarded video: its index for picking, lifecycle, back key, showing and
 * readiness.
 */
package com.engine;

/**
 * A rewarded video ad network, driven by AdMgr.
 */
public interface VideoAdObj {
	int GetIndex();
	void OnStart();
	void OnPause();
	void OnResume();
	void OnStop();
	void OnDestroy();
	void OnBackPress();
	void ShowVideo();
	boolean IsVideoShow();
	boolean IsVideoReady();
}
