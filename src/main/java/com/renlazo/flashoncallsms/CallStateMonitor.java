/*
 * Listens to the phone's call state once start is called. While a call rings and the current
 * ringer mode's setting allows it, the code opens the camera and switches its flash on and off
 * with delays posted on a handler. Any other call state, or stop, cancels the pending toggle,
 * turns the flash off and releases the camera. A non-null camera marks a blink in progress and
 * blocks a second one.
 */
package com.renlazo.flashoncallsms;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;

/**
 * Blinks the flash for as long as the phone rings, when the ringer mode's setting allows it.
 */
public class CallStateMonitor
{

	private Context				context;
	private TelephonyManager	telephonyManager;
	private Camera				camera			= null;
	private Parameters			parameters;

	/**
	 * Holds whether the light is on now; it starts false so the first toggle turns the light on.
	 */
	private boolean				flashing		= false;
	private Handler				handler			= new Handler();

	private int					flashOnTime		= 200;
	private int					flashOffTime	= 1000;

	private boolean				medium			= true;

	/**
	 * Every state except ringing, such as off-hook or idle, stops the blink.
	 */
	private PhoneStateListener	phoneStateListener	= new PhoneStateListener()
													{
														@Override
														public void onCallStateChanged(int state, String incomingNumber)
														{
															if (state == TelephonyManager.CALL_STATE_RINGING)
															{
																startBlinking();
															}
															else
															{
																stopBlinking();
															}
														}
													};

	public CallStateMonitor(Context context)
	{
		this.context = context;
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public void start()
	{
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void stop()
	{
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		stopBlinking();
	}

	private void startBlinking()
	{
		if (camera != null || !shouldFlash())
		{
			return;
		}
		flashOnTime = SelectionPrefs.getInstance(context).getInt("flashOnTime2");
		// 9999 means never saved, so an unset time becomes 500 ms. With flashOffTime2 saved as
		// 300, the light stays on 500 ms and off 300 ms.
		flashOnTime = (flashOnTime == 9999) ? 500 : flashOnTime;

		flashOffTime = SelectionPrefs.getInstance(context).getInt("flashOffTime2");
		flashOffTime = (flashOffTime == 9999) ? 500 : flashOffTime;

		medium = SelectionPrefs.getInstance(context).getBoolean("isMedium1_2");
		try
		{
			camera = Camera.open();
			parameters = camera.getParameters();

			try
			{
				// A detached texture gives the camera a preview target, so startPreview can run
				// with no view on screen.
				camera.setPreviewTexture(new SurfaceTexture(0));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			toggleFlash();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void stopBlinking()
	{
		// The pending toggle is removed first so it cannot run against a released camera.
		// Resetting flashing makes the next blink start with the light on.
		handler.removeCallbacks(blinkRunnable);
		flashing = false;
		if (camera != null)
		{
			try
			{
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
			}
			catch (Exception e)
			{
			}
			Log.d("Camera Released ...", "Camera Released ...");
			camera.release();
			camera = null;
		}
	}

	/**
	 * Unset settings read true, so every mode flashes until it is switched off. A ringer mode
	 * outside the three listed also flashes.
	 */
	private boolean shouldFlash()
	{
		switch (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode())
		{
		case AudioManager.RINGER_MODE_SILENT:
			return SelectionPrefs.getInstance(context).getBoolean("isFlashOnSilent2");
		case AudioManager.RINGER_MODE_VIBRATE:
			return SelectionPrefs.getInstance(context).getBoolean("isFlashOnVibration2");
		case AudioManager.RINGER_MODE_NORMAL:
			return SelectionPrefs.getInstance(context).getBoolean("isFlashOnNormal2");
		default:
			return true;
		}
	}

	private void toggleFlash()
	{
		try
		{
			if (!flashing)
			{
				parameters.setFlashMode(medium ? Parameters.FLASH_MODE_TORCH : Parameters.FLASH_MODE_ON);
				camera.setParameters(parameters);
				camera.startPreview();
			}
			else
			{
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
			}
		}
		catch (Exception e)
		{
		}
		// The state flips and the next toggle is posted even when a camera call threw. After the
		// light turns on, flashing is true and the wait is flashOnTime.
		flashing = !flashing;
		handler.postDelayed(blinkRunnable, flashing ? flashOnTime : flashOffTime);
	}

	private Runnable	blinkRunnable	= new Runnable()
										{
											@Override
											public void run()
											{
												toggleFlash(); // toggle flash on and off while ringing
											}
										};
}
