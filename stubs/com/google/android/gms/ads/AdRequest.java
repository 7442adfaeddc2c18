// Stand-in for Google Mobile Ads' AdRequest: a request carries nothing, as no ad service is reached.
package com.google.android.gms.ads;

public class AdRequest
{
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder
	{
		/**
		 * Ignores the id; the real builder records it.
		 */
		public Builder addTestDevice(String deviceId)
		{
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
