/*
 * Robolectric test that the settings screen offers both height preferences under the keys
 * MeasurementCamera reads, with one ad view in its ad container.
 */
package com.QuameRo.smartmeasurecamera;

import static org.junit.Assert.assertEquals;

import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingPrefTest {

	@Test
	public void settingsOfferBothHeightsWithTheAdBanner() {
		SettingPref activity = Robolectric.buildActivity(SettingPref.class).setup().get();
		Preference phone = activity.findPreference("ph_height");
		Preference building = activity.findPreference("building_height");
		assertEquals("Phone height", phone.getTitle().toString());
		assertEquals("Building height", building.getTitle().toString());
		ViewGroup adLayout = (ViewGroup) activity.findViewById(R.id.adLayout);
		assertEquals(View.VISIBLE, adLayout.getVisibility());
		// Exactly one child, so the ad view is added to the container once and not duplicated.
		assertEquals(1, adLayout.getChildCount());
	}
}
