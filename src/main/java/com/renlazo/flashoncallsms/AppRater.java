/*
 * Keeps its own launch counter and stop flag in a private preferences file, and decides on each
 * call whether to show a three-button rating dialog.
 */
package com.renlazo.flashoncallsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, from the fifth on, asks the user to rate the app until they rate it or say
 * no.
 */
public class AppRater
{

	private static final int	LAUNCHES_UNTIL_PROMPT	= 5;

	public static void showRateDialogIfNeeded(final Activity activity)
	{
		final SharedPreferences prefs = activity.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dont_show_again", false))
		{
			return;
		}
		// The count is raised and saved before the threshold check. The first four calls store 1
		// to 4 and return; the fifth stores 5 and shows the dialog.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		prefs.edit().putLong("launch_count", launchCount).commit();
		if (launchCount < LAUNCHES_UNTIL_PROMPT)
		{
			return;
		}

		// Rate and no-thanks both set the stop flag. The later button has no listener, so it only
		// closes the dialog, and every following launch asks again.
		new AlertDialog.Builder(activity).setTitle(R.string.rate_title).setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						prefs.edit().putBoolean("dont_show_again", true).commit();
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ activity.getPackageName())));
					}
				}).setNeutralButton(R.string.rate_later, null)
				.setNegativeButton(R.string.rate_no_thanks, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						prefs.edit().putBoolean("dont_show_again", true).commit();
					}
				}).show();
	}
}
