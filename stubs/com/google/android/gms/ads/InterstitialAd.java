// Stand-in for Google Mobile Ads' interstitial: loading gives a blank ad at once, and show shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	private AdListener adListener;
	private boolean loaded = false;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener listener)
	{
		adListener = listener;
	}

	/**
	 * Loads synchronously, whereas the real ad loads asynchronously.
	 */
	public void loadAd(AdRequest request)
	{
		loaded = true;
		if (adListener != null)
		{
			adListener.onAdLoaded();
		}
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
	}
}
