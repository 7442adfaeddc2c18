/*
 * Flashes the camera light when an SMS arrives, using a receiver that is registered only while
 * this service runs. For each message it reloads the blink settings, reduces the sender to digits
 * and checks the ringer-mode setting. Then, depending on allContacts2, it flashes for any sender,
 * for senders found in the device contacts, or for senders listed in contact records deserialized
 * from files on external storage. toggleFlash and blinkRunnable then alternate the light through
 * the Handler, sharing the camera, flashing and blinkCount fields.
 */
package com.renlazo.flashoncallsms;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsMessage;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.Vector;

public class FlashNotifService_SMS extends Service
{

	/**
	 * Created and registered on the first start command; the null check keeps repeated starts from
	 * registering a second receiver.
	 */
	private SmsReceiver							smsReceiver;
	private Camera								camera					= null;
	private Parameters							parameters;

	private boolean								flashing				= false;
	private Handler								handler					= new Handler();
	/**
	 * Both lists hold digits-only numbers and are cleared and refilled on every message that needs
	 * them.
	 */
	private Vector<String>						selectedNumbers			= new Vector<String>();
	private Vector<String>						allContactNumbers		= new Vector<String>();

	private int									blinkCount				= 0;

	private int									flashOnTime				= 200;
	private int									flashOffTime			= 1000;

	private boolean								medium					= true;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (smsReceiver == null)
		{
			smsReceiver = new SmsReceiver();
			smsReceiver.register();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes the registration made by SmsReceiver.register.
		smsReceiver.unregister();
	}

	private class SmsReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
			{
				Bundle bundle = intent.getExtras();
				// Settings are reloaded for each message, so changes apply from the next SMS; a
				// stored 9999 becomes 500 ms.
				flashOnTime = SelectionPrefs.getInstance(getApplicationContext()).getInt("flashOnTime2");
				flashOnTime = (flashOnTime == 9999) ? 500 : flashOnTime;

				flashOffTime = SelectionPrefs.getInstance(getApplicationContext()).getInt("flashOffTime2");
				flashOffTime = (flashOffTime == 9999) ? 500 : flashOffTime;

				if (SelectionPrefs.getInstance(getApplicationContext()).getBoolean("isMedium1_2"))
				{
					medium = true;
				}
				else
				{
					medium = false;
				}
				SmsMessage[] msgs = null;
				String sender = null;
				// When there are several PDUs the loop keeps overwriting sender, so the address
				// from the last PDU is the one used.
				if (bundle != null)
				{
					// ---retrieve the SMS message received---
					Object[] pdus = (Object[]) bundle.get("pdus");
					msgs = new SmsMessage[pdus.length];
					for (int i = 0; i < msgs.length; i++)
					{
						msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

						sender = msgs[i].getOriginatingAddress();
					}
				}

				// Example: "+1 (555) 010-1234" becomes "15550101234".
				String senderDigits = digitsOnly(sender);

				if(shouldFlash()){
					// allContacts2 of 112 or 9999 flashes for every sender, 102 checks the device
					// contacts, and any other value checks the saved contact files.
					if (SelectionPrefs.getInstance(getApplicationContext()).getInt("allContacts2") == 112||SelectionPrefs.getInstance(getApplicationContext()).getInt("allContacts2") ==9999)
					{
						try
						{
							camera = Camera.open();
							parameters = camera.getParameters();

							try
							{
								// Gives startPreview in toggleFlash a surface; flashIfListed opens
								// the camera without this step.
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
					else if (SelectionPrefs.getInstance(getApplicationContext()).getInt("allContacts2") == 102)
					{
						allContactNumbers.clear();
						// Reads every phone number from the contacts provider and reduces each to
						// digits so it can be compared with senderDigits.
						Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
						if (cursor.moveToFirst())
						{
							while (!cursor.isAfterLast())
							{
								allContactNumbers.add(digitsOnly(cursor.getString(cursor.getColumnIndex(Phone.NUMBER))));
								cursor.moveToNext();
							}
						}
						cursor.close();
						flashIfListed(senderDigits, allContactNumbers);
					}
					else
					{
						loadSelectedContacts();
						flashIfListed(senderDigits, selectedNumbers);
					}
				}
			}
		}

		public void register()
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			registerReceiver(smsReceiver, filter);
		}

		public void unregister()
		{
			unregisterReceiver(smsReceiver);
		}
	}

	private boolean shouldFlash()
	{
		boolean flash = false;

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		switch (audioManager.getRingerMode())
		{
		case AudioManager.RINGER_MODE_SILENT:

			flash = SelectionPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnSilent2");

			break;
		case AudioManager.RINGER_MODE_VIBRATE:

			flash = SelectionPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnVibration2");

			break;
		case AudioManager.RINGER_MODE_NORMAL:

			flash = SelectionPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnNormal2");

			break;
		default:

			flash = true;
		}
		return flash;
	}

	/**
	 * Flashes only when the sender matches an entry in numbers. A sender with fewer than 10 digits
	 * must equal an entry exactly. A longer sender matches any entry of at least 10 digits that
	 * has the same last ten digits, so country prefixes are ignored. Example: sender 15550101234
	 * and entry 5550101234 both end in 5550101234 and match.
	 */
	private void flashIfListed(String senderDigits, Vector<String> numbers)
	{
		boolean isFlash = false;
		if (senderDigits.length() < 10)
		{
			for (int i = 0; i < numbers.size(); i++)
			{
				if (senderDigits.equals(numbers.get(i)))
				{
					isFlash = true;
					break;
				}
			}
			if (isFlash)
			{
				try
				{
					camera = Camera.open();
					parameters = camera.getParameters();
					toggleFlash();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			String senderLastTenDigits = senderDigits.substring(senderDigits.length() - 10);

			for (int i = 0; i < numbers.size(); i++)
			{

				// numbers shorter than 10 digits cannot match the last 10 digits of the sender
				if (numbers.get(i).length() >= 10
						&& senderLastTenDigits.equals(numbers.get(i).substring(numbers.get(i).length() - 10)))
				{
					isFlash = true;
					break;
				}
			}
			if (isFlash)
			{
				try
				{
					camera = Camera.open();
					parameters = camera.getParameters();
					toggleFlash();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Keeps only the characters that Character.isDigit accepts, in their original order, which
	 * includes non-ASCII digits. An input with no digits gives an empty string.
	 */
	private String digitsOnly(String senderNumber)
	{
		String sender = "";
		for (int j = 0; j < senderNumber.length(); j++)
		{
			if (Character.isDigit(senderNumber.charAt(j)))
			{
				sender = sender + senderNumber.charAt(j);
			}
		}
		return sender;
	}

	/**
	 * Decides which class names deserialization may resolve. Array markers "[" and an "L...;"
	 * wrapper are stripped first, so "[Ljava.lang.String;" is checked as "java.lang.String". A
	 * bare one-letter name, such as the "I" left from "[I", is accepted. Otherwise only
	 * ContactRecord and classes under java.lang or java.util pass.
	 */
	private static boolean isContactRecordClass(String className)
	{
		String name = className;
		while (name.startsWith("["))
		{
			name = name.substring(1);
		}
		if (name.startsWith("L") && name.endsWith(";"))
		{
			name = name.substring(1, name.length() - 1);
		}
		return name.length() == 1 || name.startsWith(ContactRecord.class.getName()) || name.startsWith("java.lang.")
				|| name.startsWith("java.util.");
	}

	/**
	 * Rebuilds selectedNumbers from a folder on external storage in which each file holds one
	 * serialized ContactRecord; every number of each record is added as digits only. Nothing is
	 * loaded when storage is not mounted or the folder is missing. A file that fails to read is
	 * reported and skipped, and the remaining files are still read.
	 */
	private void loadSelectedContacts()
	{

		selectedNumbers.clear();

		ObjectInputStream inputStream = null;

		// Read the selected contacts saved on external storage

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String root = Environment.getExternalStorageDirectory().toString();

			File dataDirectory = new File(root, "System_Data/Flash_For_CM_Data");
			File folder = new File(dataDirectory, "Selected_Contacts_List");
			if (folder.exists())
			{
				String[] fileNames = folder.list();

				for (int i = 0; i < fileNames.length; i++)
				{
					File inFile = new File(folder, fileNames[i]);
					FileInputStream fileInput = null;

					try
					{
						fileInput = new FileInputStream(inFile);
						// Each class in the stream is checked before it is loaded. A rejected
						// class throws InvalidClassException, which is an IOException, so the
						// catch below skips that file.
						inputStream = new ObjectInputStream(fileInput)
						{
							@Override
							protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
							{
								if (!isContactRecordClass(desc.getName()))
								{
									throw new InvalidClassException(desc.getName(), "Unexpected class in contact record");
								}
								return super.resolveClass(desc);
							}
						};
						// Only the first object in each file is read.
						ContactRecord contact = (ContactRecord) inputStream.readObject();
						for (int m = 0; m < contact.getNumbers().size(); m++)
						{
							selectedNumbers.add(digitsOnly(contact.getNumbers().get(m)));
						}
						if (inputStream != null)
						{
							inputStream.close();
						}

					}
					catch (StreamCorruptedException e)
					{
						e.printStackTrace();
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (ClassNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					finally
					{
						// Closes the file stream on every path, including when the
						// ObjectInputStream constructor or readObject throws before
						// inputStream.close runs.
						if (fileInput != null)
						{
							try
							{
								fileInput.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
				}

			}

		}

	}

	/**
	 * Flips flashing on each call. Turning on sets FLASH_MODE_TORCH or FLASH_MODE_ON according to
	 * medium and waits flashOnTime; turning off sets FLASH_MODE_OFF and waits flashOffTime. In
	 * both cases blinkRunnable is then called back, and with camera null only the timing runs.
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
	 * Toggles until the 15th run: the first toggle plus runs 1 to 14 give eight on phases and
	 * seven off phases, so the last phase before release is an on phase. The camera is then
	 * released and the counters are reset.
	 */
	private Runnable	blinkRunnable	= new Runnable()
										{
											@Override
											public void run()
											{

												blinkCount++;
												if (blinkCount < 15)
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
