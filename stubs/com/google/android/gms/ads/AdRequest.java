package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest (stubs/): an empty request.
 */
public final class AdRequest {

	private AdRequest() {
	}

	/**
	 * Unlike the SDK's builder, this one has no methods for keywords or extras.
	 */
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
