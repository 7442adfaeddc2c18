// Stand-in for Google Mobile Ads' banner: a blank view; loading an ad reports a loaded blank ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdListener(AdListener listener)
	{
		adListener = listener;
	}

	/**
	 * Calls back synchronously, whereas the real AdView reports after fetching.
	 */
	public void loadAd(AdRequest request)
	{
		if (adListener != null)
		{
			adListener.onAdLoaded();
		}
	}
}
