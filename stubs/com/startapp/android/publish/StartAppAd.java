package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK's ad (stubs/): it shows no splash and no ad, and each call
 * only logs under the tag StartApp.
 */
public class StartAppAd {

	/**
	 * The context is dropped here; nothing is stored.
	 */
	public StartAppAd(Context context) {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState) {
		Log.i("StartApp", "showSplash");
	}

	public void onResume() {
		Log.i("StartApp", "onResume");
	}

	public void onPause() {
		Log.i("StartApp", "onPause");
	}

	public void onBackPressed() {
		Log.i("StartApp", "onBackPressed");
	}
}
