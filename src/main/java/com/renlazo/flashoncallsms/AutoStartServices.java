/*
 * Starts each alert service whose saved switch equals "on2" when the broadcast arrives. The three
 * checks are independent, so any combination of the app, call and SMS services can be started.
 */
package com.renlazo.flashoncallsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoStartServices extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{

		if (SelectionPrefs.getInstance(context).getString("appAlerts2").equals("on2"))
		{
			context.startService(new Intent(context, AnotherAppNotifService.class));
		}

		if (SelectionPrefs.getInstance(context).getString("callAlert2").equals("on2"))
		{
			context.startService(new Intent(context, FlashNotifService_CALL.class));
		}

		if (SelectionPrefs.getInstance(context).getString("messageAlert2").equals("on2"))
		{
			context.startService(new Intent(context, FlashNotifService_SMS.class));
		}

	}

}
