/*
 * Start screen that opens the MeasurementCamera activity or shows a how-to-use popup whose text
 * comes from Read_File.LoadData("info.txt"). It runs two ad systems. The StartApp splash and ad
 * object are driven from this activity's lifecycle callbacks. An AdMob banner sits in a container
 * that is hidden when no network is active. onCreate must create startAppAd through initAds before
 * any pause, resume or back press, because those callbacks use it without a null check.
 */
package com.QuameRo.smartmeasurecamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends Activity implements View.OnClickListener {

	Dialog dialog;
	private Button ButtonCamera, ButtonHowtouse;
	private AdView adview;
	private LinearLayout adLayout;
	private StartAppAd startAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppAd.showSplash(this, savedInstanceState);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		// Creates startAppAd, which onPause, onResume and onBackPressed depend on.
		initAds();

		setContentView(R.layout.activity_main);

		ButtonCamera = (Button) findViewById(R.id.bCamera);
		ButtonHowtouse = (Button) findViewById(R.id.bHowtoUse);

		ButtonCamera.setOnClickListener(this);
		ButtonHowtouse.setOnClickListener(this);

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bCamera:

			Intent intent = new Intent(this, MeasurementCamera.class);
			startActivity(intent);
			break;

		case R.id.bHowtoUse:
			// Disabled while the popup is open so repeated taps cannot stack popups; the OK button
			// turns it back on.
			ButtonHowtouse.setClickable(false);
			LayoutInflater layoutInflaterCont = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			final View popupView = layoutInflaterCont.inflate(
					R.layout.customdialogxml, null);
			// WRAP_CONTENT sizes the popup to its inflated layout.
			final PopupWindow popupWindow = new PopupWindow(popupView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			CheckedTextView tvtitle = (CheckedTextView) popupView
					.findViewById(R.id.checkedTextView1);
			TextView scroll_text_desc = (TextView) popupView
					.findViewById(R.id.tvdescription);
			scroll_text_desc.setTextSize(20);
			scroll_text_desc.setTextColor(Color.WHITE);
			tvtitle.setText("How to Use");
			scroll_text_desc.setText(new Read_File(getBaseContext())
					.LoadData("info.txt"));

			Button btnOK_Dismiss = (Button) popupView
					.findViewById(R.id.bOK);
			btnOK_Dismiss.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					ButtonHowtouse.setClickable(true);
					popupWindow.dismiss();
				}
			});

			// The button only supplies a window to attach to; Gravity.CENTER with zero offsets
			// centers the popup on screen.
			popupWindow.showAtLocation(ButtonHowtouse, Gravity.CENTER, 0, 0);

			break;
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

	private void initAds() {

		startAppAd = new StartAppAd(this);
		// onResume calls this again right after onCreate, since every newly created activity is
		// resumed.
		startAppAd.onResume();
	}

	@Override
	protected void onPause() {
		startAppAd.onPause();
		super.onPause();

	}

	@Override
	public void onBackPressed() {

		// Lets the ad SDK react to back before the activity handles it and finishes.
		startAppAd.onBackPressed();

		super.onBackPressed();

	}

	@Override
	protected void onResume() {
		startAppAd.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view, which holds this activity.
		adview.destroy();
		super.onDestroy();
	}

}
