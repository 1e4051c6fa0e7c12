/*
 * Loads asset files as text, using the Context kept at construction on every LoadData call.
 */
package com.QuameRo.smartmeasurecamera;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file from the app's assets.
 */
public class Read_File {

	private Context context;

	public Read_File(Context context) {
		this.context = context;
	}

	/**
	 * Returns the whole text of the asset inFile, or an empty string when it cannot be read.
	 */
	public String LoadData(String inFile) {
		try {
			InputStream stream = context.getAssets().open(inFile);
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			// Copies in 4096-byte chunks until read returns -1, then decodes all bytes at once as
			// UTF-8, so a character split between chunks stays whole.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = stream.read(buffer)) != -1) {
				text.write(buffer, 0, read);
			}
			stream.close();
			return text.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
