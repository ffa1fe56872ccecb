/*
 * Main game activity hosting the Cocos2d-x surface. onCreate stores the instance in a static
 * field, enables Google billing with a raw key resource and a salt, and then starts Firebase,
 * AppLovin and Crashlytics. It also flags a launch from a push notification. Focus changes, resume
 * and system UI visibility changes all call setStatusBarVisibility, so the bars stay hidden in
 * immersive mode.
 */
package com.calnolin.luckynorthcasino;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.applovin.sdk.AppLovinSdk;
import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.CYWUtil;
import com.bradaza.cywjavalib.RSGenericUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class LuckyNorthCasino extends CYWActivity{
	/**
	 * Store passed to EnableBilling; the log at the end of onCreate assumes GOOGLE.
	 */
	private static CYWUtil.BILLING_STORE billing_store = CYWUtil.BILLING_STORE.GOOGLE;
	/**
	 * Hex string passed as the salt argument of EnableBilling, along with the text loaded from
	 * R.raw.key.
	 */
	private String hexSalt = "6c7177653332346b6c3334706c75636b796e6f727468696e61707073616c74393032336e7165696f3231" + 
							"6b656a71717765";	
	/**
	 * Static handle that the static setStatusBarVisibility needs; set at the top of onCreate,
	 * before anything calls it.
	 */
	static LuckyNorthCasino this_class;
	
	static{
		// Runs when the class loads, so the native game library is present before any instance
		// calls into it.
		System.loadLibrary("cocos2dcpp");
	}
	
	//android life cycle override methods
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		// Must come first: setStatusBarVisibility and the CYWUtil context both depend on this
		// reference.
		this_class = this;

		CYWUtil.GetInstance().EnableBilling(billing_store, LoadText(R.raw.key), hexSalt);

		CYWUtil.GetInstance().SetContext(this_class);
	    super.onCreate(savedInstanceState);
	    // Called after super.onCreate so findViewById has a window to search.
	    setStatusBarVisibility();

	    RegisterForPushNotification();


	    FirebaseApp.initializeApp(getContext());
	    AppLovinSdk.initializeSdk(CYWUtil.GetInstance().GetContext());

		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

		try {
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				// The condition checks the whole bundle, not the loop key, so it either matches on
				// the first key and breaks, or matches on none.
				for (String key : extras.keySet()) {
					if (extras.containsKey("source")) {
						RSGenericUtils.nativeAppLaunchWithPushNotification();

						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		AppLovinSdk.initializeSdk(CYWUtil.GetInstance().GetContext());

		Log.v("LuckyNorthCasino", "###### BILLING_STORE.GOOGLE ######");
	}
	
  @Override
  public Cocos2dxGLSurfaceView onCreateView(){
	  Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
      // Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
      glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

      return glSurfaceView;
  }
  
  
  /**
   * Hides the status and navigation bars; IMMERSIVE_STICKY lets a swipe show them briefly without
   * leaving immersive mode. Throws if this_class is still null.
   */
  public static void setStatusBarVisibility() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this_class.findViewById(android.R.id.content).getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	    }
	  }
  
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      Log.d("GameFocus", "The game is:"+ hasFocus);
      // Regaining focus, for example after a dialog closes, can bring the bars back, so hide them
      // again.
      setStatusBarVisibility();
  }
  
  @Override
  public void onBackPressed() {
      // Preventing default implementation
  }
  
  @Override
  protected void onPause() {
	super.onPause();
  }

  @Override
  protected void onResume() {

    super.onResume();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

		// Whenever the system shows the bars, this listener hides them again.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override public void onSystemUiVisibilityChange(int visibility) {

				LuckyNorthCasino.setStatusBarVisibility();
			}
		});
    }

    setStatusBarVisibility();

  }
  
  @Override
  protected void onStop(){

	// S_V2 is API 32, so this runs on API 33 and later only. A sensor orientation is narrowed to
	// landscape-only before the activity stops.
	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2){  // Android 13 and above

		if (((CYWActivity) CYWUtil.GetInstance().GetContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR){
				((CYWActivity) CYWUtil.GetInstance().GetContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

	}

	super.onStop();
  }
}
