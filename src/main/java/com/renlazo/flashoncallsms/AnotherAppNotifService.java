/*
 * Flashes the camera light when another app posts a notification, running as an accessibility
 * service. Each notification event must pass a chain of checks before anything lights up: the
 * ringer-mode setting allows it, the event carries a Notification, the app is in the selected set,
 * the app-alert switch is "on2", and the app is not on the exclusion list. Only then is the camera
 * opened and toggleFlash called to start a blink cycle. toggleFlash and blinkRunnable share
 * camera, parameters, flashing and blinkCount, and pass control back and forth through the Handler
 * until the cycle ends and the camera is released.
 */
package com.renlazo.flashoncallsms;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.io.IOException;
import java.util.Set;

public class AnotherAppNotifService extends AccessibilityService
{

	/**
	 * Opened for each alert and set back to null when the blink cycle releases it. While it is
	 * null, toggleFlash skips the hardware calls but still keeps its timing.
	 */
	private Camera				camera					= null;
	private Parameters			parameters;

	private int					flashOnTime				= 200;
	private int					flashOffTime			= 1000;

	private boolean				medium					= true;

	/**
	 * Tells toggleFlash which half of the blink it is in; false means the next call turns the
	 * light on.
	 */
	private boolean				flashing				= false;
	private int					blinkCount				= 0;
	/**
	 * Created with no looper argument, so blinkRunnable runs on the thread that constructed the
	 * service.
	 */
	private Handler				handler					= new Handler();

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event)
	{

		if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED)
		{

			Log.d("package Name of App ............", "" + event.getPackageName());

			if (shouldFlash())
			{
			
					if (event.getParcelableData() instanceof Notification)
				{

					Set<String> selectedApps = SelectionPrefs.getInstance(getApplicationContext()).getStringSet("selectedApps2");

					if (selectedApps != null && selectedApps.contains("" + event.getPackageName()))
					{

						Log.d("selected app ............", "......" + event.getPackageName());

						if (SelectionPrefs.getInstance(getApplicationContext()).getString("appAlerts2").equals("on2"))
						{
						if (!AppExclusionList.isExcluded(getApplicationContext(), "" + event.getPackageName()))
						{

							flashOnTime = SelectionPrefs.getInstance(getApplicationContext()).getInt("flashOnTime2");
							// A stored 9999 becomes 500 ms; any other value is used directly as a
							// postDelayed delay in milliseconds.
							flashOnTime = (flashOnTime == 9999) ? 500 : flashOnTime;

							flashOffTime = SelectionPrefs.getInstance(getApplicationContext()).getInt("flashOffTime2");
							flashOffTime = (flashOffTime == 9999) ? 500 : flashOffTime;

							// In toggleFlash, true selects FLASH_MODE_TORCH and false selects
							// FLASH_MODE_ON.
							if (SelectionPrefs.getInstance(getApplicationContext()).getBoolean("isMedium1_2"))
							{
								medium = true;
							}
							else
							{
								medium = false;
							}

							try
							{
								camera = Camera.open();
								parameters = camera.getParameters();

								try
								{
									// Gives startPreview in toggleFlash a surface to render into;
									// the texture is never shown.
									camera.setPreviewTexture(new SurfaceTexture(0));
								}
								catch (IOException e)
								{

									e.printStackTrace();
								}
								toggleFlash();
							}
							catch (Exception e1)
							{
								// Camera.open throws when the camera cannot be opened, and that
								// ends this alert with only a stack trace.
								e1.printStackTrace();
							}

						}
					}
					}

				}

			}

		}

	}

	@Override
	public void onInterrupt()
	{

	}

	/**
	 * Maps the current ringer mode to its saved on/off preference. Any ringer mode other than
	 * silent, vibrate or normal returns true, so the flash is allowed.
	 */
	private boolean shouldFlash()
	{
		boolean flash = false;

		AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		switch (audioManager.getRingerMode())
		{
		case AudioManager.RINGER_MODE_SILENT:
			Log.d("Ringer mode silent ..", "Ringer mode silent ..");
			flash = SelectionPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnSilent2");

			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			Log.d("Ringer mode vibrate ..", "Ringer mode vibrate ..");
			flash = SelectionPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnVibration2");

			break;
		case AudioManager.RINGER_MODE_NORMAL:
			Log.d("Ringer mode Normal ..", "Ringer mode Normal ..");
			flash = SelectionPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnNormal2");

			break;
		default:
			Log.d("Ringer mode other ..", "Ringer mode other ..");
			flash = true;
		}
		return flash;
	}

	/**
	 * Alternates the light on each call by flipping flashing, then reschedules blinkRunnable after
	 * flashOnTime when turning on or after flashOffTime when turning off. Exceptions from
	 * setParameters are ignored, so the timing continues even when the flash mode was not applied.
	 */
	private void toggleFlash()
	{
		if (!flashing)
		{
			if (camera != null)
			{
				if (medium)
				{
					Log.d("FLASH_MODE_TORCH ...", "FLASH_MODE_TORCH ...");
					parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				}
				else
				{
					Log.d("FLASH_MODE_ON ...", "FLASH_MODE_ON ...");
					parameters.setFlashMode(Parameters.FLASH_MODE_ON);
				}
				try
				{
					camera.setParameters(parameters);
				}
				catch (Exception e)
				{
				}
				camera.startPreview();
			}
			flashing = true;
			handler.postDelayed(blinkRunnable, flashOnTime);
		}
		else
		{
			try
			{
				if (camera != null)
				{
					Log.d("Flash Off ...", "Flash Off ...");
					parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
				}
			}
			catch (Exception e)
			{
			}

			flashing = false;
			handler.postDelayed(blinkRunnable, flashOffTime);
		}
	}

	/**
	 * Counts its runs and toggles until the 14th run. The first toggle plus runs 1 to 13 give
	 * seven on phases and seven off phases; the 14th run then resets the state and releases the
	 * camera.
	 */
	private Runnable	blinkRunnable	= new Runnable()
										{
											@Override
											public void run()
											{

												blinkCount++;
												if (blinkCount < 14)
												{
													toggleFlash(); // toggle flash on
																	// and off
												}
												else
												{
													handler.removeCallbacks(blinkRunnable);
													blinkCount = 0;
													flashing = false;

													if (camera != null)
													{
														Log.d("Camera Released ...", "Camera Released ...");
														camera.release();
														camera = null;
													}
												}
											}
										};

}
