/*
 * Hosts the engine's GL view in a full-screen RelativeLayout and connects the native engine,
 * through its native methods, with the WDKernel object that serves ads, sharing, sign-in and store
 * calls. onCreate sets the package name, the input-dialog handler and the accelerometer, and
 * passes the storage path to native code. It then builds the view and calls nativeOnCreate before
 * mWDKernel.create. Each lifecycle callback forwards to the GL view, the accelerometer and the
 * kernel. Most static methods either call WDKernel statics or dispatch to the protected hooks of
 * the last created instance, so subclasses change what those wrappers report by overriding the
 * hooks.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.Locale;

//
// 游戏 activity
//   用于跟引擎交互
//
public class EngineActive extends Activity
{
	// 底层引擎相关
	private EngineGLView2 mGLView;
	/**
	 * Shared by every instance and created when the class loads; onCreate recreates it only if it
	 * is null, and IsLoginPlatAcc reads its mbLoginPlatacc field directly.
	 */
	protected static WDKernel mWDKernel = new WDKernel();
	private static Boolean bChild = false;

	RelativeLayout layout;
    
    /**
     * Set by onCreate to the newest instance. Every static wrapper that calls an instance hook
     * goes through it, so those wrappers need onCreate to have run first.
     */
    public static EngineActive engineActive = null;
	
	//@父类重载
    protected boolean IsSupportFacebook(){
        return false;
    }

    /**
     * Default platform string; IsGooglePlatfrom lowercases it and looks for "google", so this
     * default passes that first test.
     */
    protected String GetPublishPlatformStr(){
        return "googleplay";
    }

	public void GoToGameCenter(){
	}

	/**
	 * Empty by default; native code reads it through GetChannel_.
	 */
	protected String GetChannel(){
        return "";
    }

    protected void FacebookLogin(){}
    protected void FacebookLogout(){}
	public void LoginQQ(){}
	public void ShareQQ(){}

	protected void SendOtherAnalytics(String sCategory, String sAction){
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Set once per process; setPackageName applies the same null check, so whichever runs
		// first fixes the value.
		if (packageName == null) {
			packageName = getApplication().getPackageName();
		}
        if (mWDKernel == null) {
            mWDKernel = new WDKernel();
        }
		// Created on the thread running onCreate, so its messages are handled there. what 1 means
		// "show the input dialog", arg1 1 marks a password field and obj carries the initial text
		// (see ShowInputDlg).
		showInputHandle = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	if (msg.what == 1) {
	        		showInputDlg((String)msg.obj, msg.arg1 == 1);
	             }
	        }
	    };
		
		super.onCreate(savedInstanceState);

		engineActive = this;	
		// 重力感应
		EngineActive.enableAccelerometer = false;
		// Replaces the static sensor wrapper with one bound to this activity; the static
		// enable/disable methods use it.
		accelerometer = new EngineAccelerometer(this);
					
		// 底层接口
		nativeEnvJ2C(Environment.getExternalStorageDirectory().getAbsolutePath());
		layout = new RelativeLayout(this);
		mGLView = new EngineGLView2(this);
	    // Both dimensions fill the parent, so the GL view covers the whole content area.
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.addView(mGLView,params);
		setContentView(layout);
		// Native setup runs before the kernel is created. The kernel then receives selfAnalyKey
		// and MaxNumberOfSavedGamesToShow, so a subclass must have set those fields by the time
		// this line runs.
		nativeOnCreate();
		mWDKernel.create(this, layout, mGLView, selfAnalyKey, MaxNumberOfSavedGamesToShow, IsGooglePlatfrom());
		
		// 输入框相关
		mGLView.requestFocus();
		
		PackageManager manager = getPackageManager();
		try {
		    // Caches the version name and code in statics. If the lookup throws, they keep
		    // "unkonwn" and 0.
		    PackageInfo info = manager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
		    VersionInfo = info.versionName;
		    VersionCode = info.versionCode;
		} catch (Exception e) {
		}
		
		try{
			DisplayMetrics metric = getResources().getDisplayMetrics();
			int width = metric.widthPixels;
			int height = metric.heightPixels;			
			// Seven leading newlines, then one "Key:value" line per field; for a 1080x1920 screen
			// the last line reads "Metrics:1080X1920". Memory comes from GetDeviceMemory. Any
			// exception leaves DeviceInfo as "".
			DeviceInfo = String.format("\n\n\n\n\n\n\nDevice:%s\nOS Version:%s\nLanguage:%s\nCountry:%s\nVersion:%s\nPacketName:%s\nMemory:%dM\nMetrics:%dX%d", Build.MODEL, Build.VERSION.RELEASE, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), VersionInfo, getPackageName(), GetDeviceMemory(), width, height);
		}catch(Exception e){
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		if (mGLView != null) {
			mGLView.onPause();
		}
		// The static flag decides whether the sensor is paused; onResume uses the same check to
		// restart it.
		if (enableAccelerometer) {
			accelerometer.disable();
		}
		if (mWDKernel != null) {
			mWDKernel.onPause();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if (mGLView != null) {
			mGLView.onResume();
		}
		if (enableAccelerometer) {
			accelerometer.enable();
		}
		if (mWDKernel != null) {
			mWDKernel.onResume();
		}
	}
	
	@Override
	public void onDestroy(){
		// The kernel is torn down before the framework's own destroy. After a 450 ms pause
		// System.exit ends the process, so statics such as engineActive, bChild, DeviceInfo and
		// the sensor flag start fresh on the next launch.
		if (mWDKernel != null) {
			mWDKernel.onDestroy();
		}
		super.onDestroy();
		try {
			Thread.sleep(450);
		} catch (InterruptedException e) {
		}
		System.exit(0);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		if (mWDKernel != null) {
			mWDKernel.onStart();
		}
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		if (mWDKernel != null) {
			mWDKernel.onStop();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (mWDKernel != null) {
			mWDKernel.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 将back 键作为 escape
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back goes to the kernel and is consumed even if the kernel is null. Menu is consumed and
		// ignored. Every other key takes the default path.
		switch (keyCode){
		case KeyEvent.KEYCODE_BACK:
			if (mWDKernel != null) {
				mWDKernel.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			return super.onKeyDown(keyCode, event);
			
		}
		return true;
	}


	
	public static boolean IsChild() {
		// Read-only view of the static flag; only setbChild changes it.
		return bChild;
	}
	
	//@父类重载
	protected void setbChild(boolean child) {
		bChild = child;
	}

	/**
	 * Passed to mWDKernel.create in onCreate; null and 0 unless a subclass assigns them.
	 */
	protected String selfAnalyKey = null;
	protected int MaxNumberOfSavedGamesToShow = 0;
	
	private static String packageName = null;

	/**
	 * whenever the game starts, the packageName and apkPath must be set
	 */
	protected void setPackageName() {
		// set package name
        if (packageName == null) {
        	packageName = getApplication().getPackageName();
        }

		// Resolves the installed APK's path from ApplicationInfo.sourceDir and hands it to native
		// code. A NameNotFoundException is printed and then rethrown as a RuntimeException, which
		// stops the caller.
		PackageManager manager = getApplication().getPackageManager();
		ApplicationInfo info = null;
		try {
			info = manager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		String apkFilePath = info.sourceDir;
		Log.w("apk path", apkFilePath);
		nativeSetPaths(apkFilePath);
	}
	
    public native int CheckOrderResult(String orderString, String result);
    
	public void sendAccelerometer(EngineEvent event) {
		// Sensor events are dropped while no GL view exists.
		if (mGLView != null)
    		mGLView.sendAccelerometer(event);
	}

	@SuppressWarnings("static-access")
	public static void enableAccelerometer() {
		EngineActive.enableAccelerometer = true;
		accelerometer.enable();
	}
	@SuppressWarnings("static-access")
	public static void disableAccelerometer() {
		EngineActive.enableAccelerometer = false;
		accelerometer.disable();
	}
	public static void quitApp() {
		// Finishing the activity leads to onDestroy, which ends the whole process.
		engineActive.finish();
	}

	public static String getAppPackageName() {
		return packageName;
	}

	public static String getCurrentLanguage() {
		return WDKernel.getCurrentLanguage();
	}
	
	public static String getCountry() {
		return WDKernel.getCountry();
	}	

    public native int nativeBuyItem(String productid, String appid, String isconsume);

    public static native void nativeOnMMStore(String args, boolean succ, String err);

    public static native void nativeOnUniPayStore(String payResultStr);

    public static String GetPublishPlatform(){
        // Goes through the current instance, so a subclass override of GetPublishPlatformStr is
        // what callers see.
        return engineActive.GetPublishPlatformStr();
    }

    public static String GetChannel_(){
        return engineActive.GetChannel();
    }

    public static boolean C2JIsSupportFacebook(){
        return engineActive.IsSupportFacebook();
    }

    public static void C2JFBLogout(){
        engineActive.FacebookLogout();
    }

    public static void C2JFBLogin(){
        engineActive.FacebookLogin();
    }

    public native void nativeFBFetchSuccess();
    public native void nativeFBInviteSuccess(int invitedNum);
    public native void nativeFBShareSuccess();

    /**
     * From here on, most static methods pass their arguments unchanged to the matching WDKernel
     * statics.
     */
    public static boolean GooglePlayServicesIsEnable(){
        return WDKernel.GooglePlayServicesIsEnable();
    }
    public static String getCurrentNetworkTime() {
        return WDKernel.getCurrentNetworkTime();
    }

    public static String getElapsedRealtime() {
        return WDKernel.getElapsedRealtime();
    }
    public static void ShowMoreGames() {
        WDKernel.ShowMoreGames();
    }
    public static void showMessageBox(String appName, String msg) {
        WDKernel.showMessageBox(appName, msg);
    }
    public static void ShowLink(String link) {
        WDKernel.ShowLink(link);
    }
    public static void ShowRateDlg(String title,String content, String link) {
        WDKernel.ShowRateDlg(title, content, link);
    }
    public static void ShowAd() {
        WDKernel.ShowAd();
    }
    public static void HideAd() {
        WDKernel.HideAd();
    }

    public static void TopAd(boolean isTop, int offset) {
        WDKernel.TopAd(isTop,offset);
    }
    public static void AddEnableAd(String name) {
        WDKernel.AddEnableAd(name);
    }
    public static void ClearEnableAdList() {
        WDKernel.ClearEnableAdList();
    }
    public static long GetMoreGamesVersion() {
        return WDKernel.GetMoreGamesVersion();
    }
    /**
     * Built in onCreate; ShowInputDlg uses it, so calling that earlier finds it null.
     */
    static private Handler showInputHandle = null;

    public static native void nativeOnVideoAdCompleted(boolean rewarded);

    public native void nativeDrawIteration();

    public static native void nativeQQLoginFinish();
    public static native void nativeQQShareFinish();

    public static native void nativeGetSerialResult(String interName, int id, byte[] todeal_data);
    public static native int nativeGetSerialVerion();


    public static String GetCfgValue(String key){
        return WDKernel.GetCfgValue(key);
    }
    public static void ShowQuitAd(boolean isCart){
        WDKernel.ShowQuitAd(isCart);
    }
    public static boolean IsVideoADReady(){
        return WDKernel.IsVideoADReady();
    }
    public static boolean IsFullADReady(){
        return WDKernel.IsFullADReady();
    }
    public static void ShowVideoAD(){
        WDKernel.ShowVideoAD();
    }
    public static void ShowLoading(){
        WDKernel.ShowLoading();
    }
    public static void HideLoading(){
        WDKernel.HideLoading();
    }
    public static void ShowPayStore(){
        WDKernel.ShowPayStore();
    }
    public static long GetDeviceMemory(){
        return WDKernel.GetDeviceMemory();
    }
    public static void ShareAppFixTool(String content){
        // The plain variant passes null as the second argument; ShareAppFixToolTex passes the
        // texture first and the content second.
        WDKernel.ShareAppFixTool(content,null);
    }
    public static void ShareAppFixToolTex(String tex,String content){
        WDKernel.ShareAppFixTool(tex,content);
    }
    public static void ShareAppFixToolUrl(String content,String url){
        WDKernel.ShareAppFixToolUrl(content,url);
    }
    static public void SetAlarmTime(int afterHours, int id)
    {
        WDKernel.SetAlarmTime(afterHours,id);
    }

    public static native boolean nativeQueryCodeValid(String code);

    static public boolean C2JIsSupportQQ()
    {
        return WDKernel.C2JIsSupportQQ();
    }

    public static void C2JLoginQQ(){
        engineActive.LoginQQ();
    }

    protected void QuitApp(boolean bNeedAD){
        // Only asks the kernel for the quit ad; the activity keeps running.
        WDKernel.ShowQuitAd(bNeedAD);
    }

    public static void C2JShareQQ(){
        engineActive.ShareQQ();
    }
    static public void ShareApp(String Caption, String appid, String msg) {
        WDKernel.ShareApp(Caption,appid,msg);
    }

    static public void ShowShareFromScore(String target){
        WDKernel.ShowShareFromScore(target);
    }
    static public boolean hasShareTool(String target){
        return WDKernel.hasShareTool(target);
    }
    static public void ShowTips(String target, int nType){
        WDKernel.ShowTips(target,nType);
    }
    static public void ShowFullSceneAd(){
        WDKernel.ShowFullSceneAd();
    }
    static public void HideFullSceneAd(){
        WDKernel.HideFullSceneAd();
    }
    static public int FullSceneAdShowTimes(){
        return WDKernel.FullSceneAdShowTimes();
    }
    static public void ShowLeaderboard(String leaderboardid){
        WDKernel.ShowLeaderboard(leaderboardid);
    }
    static public void ShowAchievement(){
        WDKernel.ShowAchievement();
    }
    static public void SubmitScore(String leaderboardID,int nScore){
        WDKernel.SubmitScore(leaderboardID,nScore);
    }
    static public void UnLockAchievement(String achievementId){
        WDKernel.UnLockAchievement(achievementId);
    }
    static public void IncrementAchievement(String achievementId,int numSteps){
        WDKernel.IncrementAchievement(achievementId,numSteps);
    }
    static public void LoginGoogle(){
        WDKernel.LoginGoogle();
    }
    static public void SendGoogleAnyMsg(String strId, final String message) {
        // Any exception from the kernel is printed and swallowed, so callers always return
        // normally.
        try {
            WDKernel.SendGoogleAnyMsg(strId,message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    static public boolean IsLoginGoogle(){
        return WDKernel.IsLoginGoogle();
    }
    static public boolean IsLoginPlatAcc(){
        return mWDKernel.mbLoginPlatacc;
    }
    static public void LoginPlatAcc(){
    }
    static public void NatGoToGameCenter(){
    }
    static public void ShowInputDlg(String str, boolean bPwd){
        // Can be called from any thread. The request is packed into a message and the dialog is
        // built later on the handler's thread, where showInputDlg runs.
        Message msg = showInputHandle.obtainMessage();
        msg.what = 1;
        msg.arg1 = bPwd ? 1: 0;
        msg.obj = str;
        showInputHandle.sendMessage(msg);
    }
    public void showInputDlg(String str, boolean bPwd) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelable, so Back closes the dialog without notifying native code; only the OK button
        // reports text.
        final AlertDialog mDlg = builder.setCancelable(true)
                        .setIcon(getApplicationInfo().icon)
                        .create();
        mDlg.setCanceledOnTouchOutside(false);
        // A window feature has to be requested before the dialog is shown and its content set.
        mDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mDlg != null) {
            mDlg.show();
            // Clearing these two flags after show lets the EditText take focus and receive the
            // soft keyboard, which is then asked to appear.
            mDlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mDlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            RelativeLayout inLayout = new RelativeLayout(this);
            float scale = this.getResources().getDisplayMetrics().density;

            RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            final EditText mEditText = new EditText(this);
            // The button row is placed below the view with this id by the BELOW rule further down,
            // so the two values must match.
            mEditText.setId(2215);
            if (bPwd)
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            else
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT);

            mEditText.setText(str);

            RelativeLayout.LayoutParams layoutParams1
                    = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            inLayout.addView(mEditText,layoutParams1);

            RelativeLayout inBtLayout = new RelativeLayout(this);
            Button mOkButton = new Button(this);
            // A language code containing "zh" gets Chinese labels; any other language gets
            // English.
            if(getCurrentLanguage().contains("zh")){
                mOkButton.setText(" 确定 ");
            }else{
                mOkButton.setText("  OK  ");
            }
            mOkButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEditText != null)
                    {
                        // Sends the edited text to native code, then closes the dialog. Cancel
                        // only closes it, so native code gets no callback.
                        nativeOnInputCompleted(mEditText.getText().toString());
                    }
                    mDlg.dismiss();
                }
            });

            RelativeLayout.LayoutParams layoutParams2
                    = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            inBtLayout.addView(mOkButton,layoutParams2);

            Button mCancelButton = new Button(this);
            if(getCurrentLanguage().contains("zh")){
                mCancelButton.setText(" 取消 ");
            }else{
                mCancelButton.setText("Cancel");
            }
            mCancelButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDlg.dismiss();
                }
            });

            RelativeLayout.LayoutParams layoutParams3
                    = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            // 100 dp converted to pixels and rounded: at density 2.0, (int)(200 + 0.5) = 200 px
            // between the OK button and Cancel.
            layoutParams3.leftMargin = (int)(100 * scale + 0.5);
            inBtLayout.addView(mCancelButton,layoutParams3);


            RelativeLayout.LayoutParams layoutParams
                    = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, 2215);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            inLayout.addView(inBtLayout,layoutParams);


            // Replaces the dialog's content after it is shown, so the custom layout is what
            // appears.
            mDlg.setContentView(inLayout);
        }


    }


    public static native void nativeOnInputCompleted(String str);


    public native void nativeResize(int width, int height);

    public native void nativeSendEvent(EngineEvent event);
    public native void nativeOnCreate();
    public native void nativeGetStatus(GLViewStatus arg);
    public static native String EnCodeOrderInfo(String szOrderInfo);


    public native void nativeEnvJ2C(String sdcardPaths);

    private native void nativeSetPaths(String apkFilePath);

    protected native void nativeSetMainObbPaths(String language);
    protected native void nativeSetPatchObbPaths(String language);

    public native void nativeInitGL(int width, int height);
    public native void nativeOnDestroy();
    public native void nativeOnPause();
    public native void nativeOnResume();
    public native void nativeReloadUseData();

    protected boolean needDownloadObbFile(){
        // OBB hooks default to "no download" and status/progress 0; the static wrappers below
        // report whatever a subclass returns.
        return false;
    }
    public static boolean NeedDownloadObbFile(){
        return engineActive.needDownloadObbFile();
    }
    protected int getObbStatus(){
        return 0;
    }
    protected int getObbProgress(){
        return 0;
    }
    public static int GetObbStatus(){
        return engineActive.getObbStatus();
    }
    public static int GetObbProgress(){
        return engineActive.getObbProgress();
    }

    static public String GetDeviceInfo(){
        return DeviceInfo;
    }
    static public String GetVesionInfo(){
        return VersionInfo;
    }
    static public int GetVersionCode(){
        return VersionCode;
    }

    /**
     * Written by onCreate and read by the static getters; these defaults remain if that work
     * fails.
     */
    static String DeviceInfo = "";
    static String VersionInfo = "unkonwn";
    static int VersionCode = 0;

    private static EngineAccelerometer accelerometer;
    /**
     * Shared sensor state, read by onPause/onResume and changed by the static enable/disable
     * methods.
     */
    private static boolean enableAccelerometer = false;

    public boolean IsGooglePlatfrom(){
        // True only when the platform string contains "google" in any case and a package named
        // com.android.vending is installed. For example "GooglePlay" passes the first test, and
        // the result then depends on the package scan.
        boolean bRet = GetPublishPlatformStr().toLowerCase().contains("google");
        if (bRet){
            List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);
            // Returns on the first match; if the loop finds none, the result is set back to false.
            for (int i=0;i<installedPackages.size(); ++i){
                String s = installedPackages.get(i).packageName;
                if (s.equals("com.android.vending")){
                    return true;
                }
            }
            bRet = false;
        }
        return bRet;
    }
}
