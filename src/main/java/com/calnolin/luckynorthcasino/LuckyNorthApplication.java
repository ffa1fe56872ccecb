/*
 * Sets up the application object: onCreate runs the base CYWApplication setup, then setupJgoSdk,
 * then fixes the native HUD height at 100. The class also registers as an Observer and holds a
 * validity check for incoming JSON data.
 */
package com.calnolin.luckynorthcasino;

import android.util.Log;

import com.bradaza.cywjavalib.CYWApplication;
import com.bradaza.cywjavalib.RSGenericUtils;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyNorthApplication extends CYWApplication implements Observer 
{
	private static final String TAG = "LuckyNorthApplication";

	@Override
	public void onCreate() {
		super.onCreate();
		
		setupJgoSdk();

        RSGenericUtils.mNativeHUDHeight = 100;
	}

	private void setupJgoSdk() {
	}

	@Override
	public void update(Observable observable, Object data) {
	}	

	/**
	 * Returns false only when the object has an "error" string, and logs it. org.json's getString
	 * throws instead of returning null when the key is missing, so an absent key lands in the
	 * empty catch and the data counts as valid.
	 */
	private boolean isDataValid(JSONObject joingoData) {
		try {
			String error = joingoData.getString("error");

			if (error != null) {
				Log.e(TAG, "error receiving joingo data: " + error);
			}

			if (error != null) {
				return false;
			}
		}
		catch (JSONException ex) {}

		return true;
	}

	private void handleJoingoData_DeviceToken(JSONObject data) throws JSONException {
	}

	private void handleJoingoData_SessionKey(JSONObject data) throws JSONException {
	}

	private void handleJoingoData_ApiKey(JSONObject data) throws JSONException {
	}

	private void handleJoingoData_PlayerInfo(JSONObject data) throws JSONException {
	}

	private void handleJoingoData_Location(JSONObject data) throws JSONException {
	}

}
