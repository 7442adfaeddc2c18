// Stand-in for the Facebook SDK: there is no Facebook service here, so there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk
{
	/**
	 * Does nothing here, whereas Facebook's call initializes its SDK.
	 */
	public static void sdkInitialize(Context applicationContext)
	{
	}
}
