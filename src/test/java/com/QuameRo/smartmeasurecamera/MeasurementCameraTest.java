/*
 * Robolectric tests that open MeasurementCamera through the start screen's Camera button and feed
 * it accelerometer events. Before the activity is built, the heights are fixed and a fake
 * accelerometer is added. Afterwards surfaceCreated is called by hand on the preview's fake
 * holder, so the camera is previewing when each test starts. measure then sends one gravity vector
 * and reads both text views.
 */
package com.QuameRo.smartmeasurecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MeasurementCameraTest {

	private SensorManager sensorManager;
	private ActivityController<MeasurementCamera> controller;
	private MeasurementCamera activity;

	/** Opens the camera screen from the start screen's Camera button, with its surface ready. */
	@Before
	public void openFromStartScreen() {
		// Constant's fields are static and survive between tests; with no saved settings, onResume
		// keeps these values.
		Constant.ph_height = 1.5F;
		Constant.building_height = 2.0F;
		sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Must come before building the activity, because onCreate looks up the default
		// accelerometer only once.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bCamera).performClick();
		controller = Robolectric.buildActivity(MeasurementCamera.class, shadowOf(main).getNextStartedActivity()).setup();
		activity = controller.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.svPreview))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// Hands every registered callback the holder, which lets startPreview bind the camera
			// that is already open.
			callback.surfaceCreated(holder);
		}
	}

	/** Tilts the phone by the given angle below the horizon (negative: above) and returns the screen's text. */
	private String measure(double degrees) {
		double g = SensorManager.GRAVITY_EARTH, a = Math.toRadians(degrees);
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {0, (float) (g * Math.cos(a)), (float) (g * Math.sin(a))})
				.setTimestamp(1).build());
		return ((TextView) activity.findViewById(R.id.tvAngle)).getText() + " | "
				+ ((TextView) activity.findViewById(R.id.tvDistance)).getText();
	}

	@Test
	public void previewRunsWhileResumedAndCameraIsReleasedOnPause() {
		// Read by reflection from the private field, before the pause nulls it.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void measuresObjectBaseBelowAndBuildingTopAboveTheHorizon() {
		// 1.5 / tan 30 = 2.598 shows as 2.60; (2.0 - 1.5) / tan 30 = 0.866 shows as 0.87.
		assertEquals("Angle: 30.0\u00B0 | Distance: 2.60 m", measure(30));
		assertEquals("Angle: -30.0\u00B0 | Distance: 0.87 m", measure(-30));
	}

	@Test
	public void changedSettingsApplyToTheNextReading() {
		controller.pause();
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("ph_height", "3").putString("building_height", "not a number").commit();
		controller.resume();
		assertEquals("Angle: 30.0\u00B0 | Distance: 5.20 m", measure(30));
		// 3 / tan 30 = 5.196 gives 5.20; (2.0 - 3) / tan 45 = -1.00, negative because the building
		// is lower than the phone.
		assertEquals("Angle: -45.0\u00B0 | Distance: -1.00 m", measure(-45));
	}

	@Test
	public void captureSavesANewPictureInTheGalleryFolder() {
		// Mounted storage sends the picture to external storage, so the internal folder must stay
		// absent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "Smart Measure Camera");
		activity.findViewById(R.id.bCapture).performClick();
		activity.findViewById(R.id.bCapture).performClick();
		// Two taps give two files, since each capture gets a new unique name.
		assertEquals(2, folder.list().length);
		assertFalse(new File(activity.getFilesDir(), "Smart Measure Camera").exists());
	}

	@Test
	public void settingsAndGalleryButtonsOpenTheirScreens() {
		activity.findViewById(R.id.bSettings).performClick();
		assertEquals(SettingPref.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.bGallery).performClick();
		assertEquals(MyGallery.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
