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
			Intent intentt = new Intent(context, AnotherAppNotifService.class);
			context.startService(intentt);
		}

		if (SelectionPrefs.getInstance(context).getString("callAlert2").equals("on2"))
		{
			Intent intenttt = new Intent(context, FlashNotifService_CALL.class);
			context.startService(intenttt);
		}

		if (SelectionPrefs.getInstance(context).getString("messageAlert2").equals("on2"))
		{
			Intent intentttt = new Intent(context, FlashNotifService_SMS.class);
			context.startService(intentttt);
		}

	}

}
