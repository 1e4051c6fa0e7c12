package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK (stubs/): init only logs; no network.
 */
public class StartAppSDK {

	public static void init(Activity activity, String developerId, String appId) {
		Log.i("StartApp", "init " + developerId + " " + appId);
	}
}
