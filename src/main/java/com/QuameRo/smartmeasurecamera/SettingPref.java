/*
 * Full-screen preferences screen built from the settingpref XML, with an AdMob banner. The
 * preferences are added before setContentView swaps in the ads_in_prefs layout. As
 * PreferenceActivity requires, that layout has to contain a ListView with id android.R.id.list as
 * well as the adLayout container. The banner's container is hidden when no network is active, and
 * the banner is destroyed with the activity.
 */
package com.QuameRo.smartmeasurecamera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SettingPref extends PreferenceActivity  {

	private AdView adview;
	private LinearLayout adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hides the status bar before any content is added.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		addPreferencesFromResource(R.xml.settingpref);

		setContentView(R.layout.ads_in_prefs);

		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));

		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adLayout.addView(adview);

		AdRequest adRequest = new AdRequest.Builder().build();

		adview.loadAd(adRequest);

		// Only visibility depends on the network; the ad request above is made either way.
		if (isOnline()) {
			adLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			adLayout.setVisibility(LinearLayout.GONE);
		}

	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view, which holds this activity.
		adview.destroy();
		super.onDestroy();
	}
}
