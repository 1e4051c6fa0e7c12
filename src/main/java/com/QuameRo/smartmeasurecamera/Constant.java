/*
 * Holds two mutable static float defaults, 1.5 and 2.0, shared across the package.
 */
package com.QuameRo.smartmeasurecamera;

public class Constant {

	protected static float ph_height=1.5F;
	protected static float building_height=2.0F;
}
