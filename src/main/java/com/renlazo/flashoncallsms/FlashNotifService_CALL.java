/*
 * Keeps a single CallStateMonitor for the life of this unbound service; it is created and started
 * on the first start command and stopped in onDestroy.
 */
package com.renlazo.flashoncallsms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FlashNotifService_CALL extends Service
{
	private CallStateMonitor callMonitor;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// each start of the service (the home screen starts it on every visit) keeps one monitor
		if (callMonitor == null)
		{
			callMonitor = new CallStateMonitor(getApplicationContext());
			callMonitor.start();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		// Binding is not supported, so the service is driven only through start commands.
		return null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		callMonitor.stop();
	}
}
