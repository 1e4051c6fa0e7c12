/*
 * A portrait camera screen that turns accelerometer readings into a tilt angle and a distance, and
 * saves captured JPEGs. onCreate wires the buttons, the preview surface callback and the
 * accelerometer. onResume copies both heights from the settings into Constant's static fields,
 * opens the camera and registers for readings, and onPause undoes this. The camera (from onResume)
 * and the surface (from surfaceCreated) can arrive in either order, so each calls startPreview,
 * which only proceeds once both are set. onSensorChanged reads the heights that onResume stored,
 * and a capture ends in onPictureTaken.
 */
package com.QuameRo.smartmeasurecamera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera preview that shows the angle of the view axis below the horizon and the distance it
 * gives, takes pictures into the gallery folder and opens the settings and the gallery.
 */
public class MeasurementCamera extends Activity implements View.OnClickListener,
		SurfaceHolder.Callback, SensorEventListener, Camera.PictureCallback {

	/**
	 * Null from onPause until the next onResume; startPreview relies on that to wait.
	 */
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private TextView tvAngle, tvDistance;
	private Button ButtonCapture, ButtonSettings, ButtonGallery;
	/**
	 * Concatenated to a directory path as a string, so it keeps the slashes on both sides.
	 */
	private String newFolder = "/Smart Measure Camera/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measurement_camera);

		tvAngle = (TextView) findViewById(R.id.tvAngle);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		ButtonCapture = (Button) findViewById(R.id.bCapture);
		ButtonSettings = (Button) findViewById(R.id.bSettings);
		ButtonGallery = (Button) findViewById(R.id.bGallery);

		ButtonCapture.setOnClickListener(this);
		ButtonSettings.setOnClickListener(this);
		ButtonGallery.setOnClickListener(this);

		SurfaceView preview = (SurfaceView) findViewById(R.id.svPreview);
		preview.getHolder().addCallback(this);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Heights come from the settings; until one is set, Constant's value stands.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Constant.ph_height = readHeight(prefs, "ph_height", Constant.ph_height);
		Constant.building_height = readHeight(prefs, "building_height", Constant.building_height);

		// Opened here rather than in onCreate because onPause releases it; the preview starts now
		// only if the surface already exists.
		camera = Camera.open();
		// Rotates only the on-screen preview for portrait; the JPEG handed to onPictureTaken is
		// not affected by this call.
		camera.setDisplayOrientation(90);
		startPreview();
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		// Stops readings first, then stops and releases the camera; nulling it makes startPreview
		// skip until onResume.
		sensorManager.unregisterListener(this);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	/**
	 * An entry that is not a number leaves the height as it was.
	 */
	private float readHeight(SharedPreferences prefs, String key, float height) {
		try {
			// A missing key yields the current height as text, which parses back to the same
			// number.
			return Float.parseFloat(prefs.getString(key, String.valueOf(height)));
		} catch (NumberFormatException e) {
			return height;
		}
	}

	/**
	 * Starts the preview once both the camera and the surface are there, whichever comes last.
	 */
	private void startPreview() {
		if (camera == null || surfaceHolder == null) {
			return;
		}
		try {
			// Binds the preview to the surface before starting it; an IOException from binding
			// shows as a toast and the preview stays off.
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Forgetting the holder keeps a later onResume from binding the camera to a surface that
		// is gone.
		surfaceHolder = null;
	}

	/**
	 * z is the reading along the screen's normal, so in portrait theta is the back camera's angle
	 * below the horizon; a negative theta aims above it, at a building's top.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// asin of z over the vector's length, in radians. Example: (0, 8.49, 4.90) has length
		// 9.81, z/length = 0.5, theta = 30 degrees.
		double theta = Math.asin(z / Math.sqrt(x * x + y * y + z * z));
		double distance;
		if (theta > 0) {
			// With a phone height of 1.5 m at 30 degrees: 1.5 / 0.577 = 2.60 m.
			distance = Constant.ph_height / Math.tan(theta);
		} else {
			// Only the part of the building above the phone counts: with 2.0 m and 1.5 m at -30
			// degrees, 0.5 / 0.577 = 0.87 m. A building lower than the phone gives a negative
			// distance.
			distance = (Constant.building_height - Constant.ph_height) / Math.tan(-theta);
		}
		tvAngle.setText(String.format("Angle: %.1f\u00B0", Math.toDegrees(theta)));
		tvDistance.setText(String.format("Distance: %.2f m", distance));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bCapture:
			// No shutter or raw callback; only the JPEG bytes come back, to onPictureTaken.
			camera.takePicture(null, null, this);
			break;

		case R.id.bSettings:
			startActivity(new Intent(this, SettingPref.class));
			break;

		case R.id.bGallery:
			startActivity(new Intent(this, MyGallery.class));
			break;
		}
	}

	/**
	 * Saves the JPEG as a new file in the folder MyGallery lists, then resumes the preview.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		File folder;
		// External storage when present, else the app's private files folder; both use the same
		// folder name.
		if (MyGallery.isSdPresent()) {
			folder = new File(Environment.getExternalStorageDirectory() + newFolder);
		} else {
			folder = new File(getFilesDir() + newFolder);
		}
		folder.mkdirs();
		try {
			// createTempFile puts a unique part between prefix and suffix, so repeated captures
			// never overwrite each other.
			File photo = File.createTempFile("IMG_", ".jpg", folder);
			FileOutputStream out = new FileOutputStream(photo);
			out.write(data);
			out.close();
			Toast.makeText(getApplicationContext(), "Saved in " + photo.getPath(),
					Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
		// Taking a picture stops the preview, so it is restarted here whether or not saving
		// worked.
		camera.startPreview();
	}
}
