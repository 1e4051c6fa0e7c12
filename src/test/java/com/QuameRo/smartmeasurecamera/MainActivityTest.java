/*
 * Robolectric tests of the start screen, launched through the manifest's launcher intent. The
 * StartApp classes used here only log under the tag StartApp, so startAppCalls turns those log
 * lines into the list of SDK calls made, and the tests check which calls happened. Connectivity is
 * switched off through the shadow ConnectivityManager to hide the ad container.
 */
package com.QuameRo.smartmeasurecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the app as the launcher does: through the manifest's MAIN/LAUNCHER activity. */
	private MainActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the manifest's launcher entry is not MainActivity.
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	private static List<String> startAppCalls() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartApp")) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void startShowsButtonsAndAdsWhenOnline() {
		MainActivity activity = launch();
		assertEquals("Camera", ((TextView) activity.findViewById(R.id.bCamera)).getText().toString());
		assertEquals("How to use", ((TextView) activity.findViewById(R.id.bHowtoUse)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adLayout).getVisibility());
		// containsAll ignores order; the init line shows the developer and app IDs as they were
		// passed through.
		assertTrue(startAppCalls().containsAll(List.of("showSplash", "init YOUR_DEVELOPER_ID YOUR_APP_ID", "onResume")));
	}

	@Test
	public void adContainerIsGoneOffline() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// No active network counts as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(View.GONE, launch().findViewById(R.id.adLayout).getVisibility());
	}

	@Test
	public void howToUseShowsInfoTextUntilOk() throws Exception {
		MainActivity activity = launch();
		View howTo = activity.findViewById(R.id.bHowtoUse);
		howTo.performClick();

		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		assertTrue(popup.isShowing());
		assertEquals("How to Use", ((TextView) content.findViewById(R.id.checkedTextView1)).getText().toString());
		// The file is read from the source tree relative to the working directory, so the test
		// must run from the module folder.
		assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/info.txt")), "UTF-8"),
				((TextView) content.findViewById(R.id.tvdescription)).getText().toString());
		// The button is disabled while the popup shows, so it cannot open a second one; OK
		// restores it.
		assertFalse(howTo.isClickable());

		content.findViewById(R.id.bOK).performClick();
		assertFalse(popup.isShowing());
		assertTrue(howTo.isClickable());
	}

	@Test
	public void cameraButtonOpensMeasurementCamera() {
		MainActivity activity = launch();
		activity.findViewById(R.id.bCamera).performClick();
		assertEquals(MeasurementCamera.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backGoesToStartAppThenCloses() {
		MainActivity activity = launch();
		activity.onBackPressed();
		List<String> calls = startAppCalls();
		// The ad SDK's back handling is the last call logged before the activity finishes.
		assertEquals("onBackPressed", calls.get(calls.size() - 1));
		assertTrue(activity.isFinishing());
	}
}
