/*
 * Helpers that the screen tests call to reach app state and to fake the inputs the app's services
 * react to. Reads go through the shared SelectionPrefs instance and, by reflection, through the
 * private camera field that a screen or service holds. Inputs are an SMS_RECEIVED broadcast
 * carrying a hand-built PDU, a notification accessibility event, and a contacts provider that
 * serves fixed rows. Each SMS is followed by running the main looper, so the app has reacted
 * before the test looks.
 */
package com.renlazo.flashoncallsms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** What the tests share: the app, its settings, the camera that a screen or service holds, an SMS. */
final class TestSupport {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SelectionPrefs prefs() {
		return SelectionPrefs.getInstance(app());
	}

	static Object field(Object holder, String name) {
		try {
			// getDeclaredField looks only at the holder's own class, not its superclasses; a
			// missing field fails the test as an AssertionError.
			Field field = holder.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(holder);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The camera that the screen or service holds, null when it holds none. */
	static Camera camera(Object holder) {
		return (Camera) field(holder, "camera");
	}

	static String flashMode(Camera camera) {
		return camera.getParameters().getFlashMode();
	}

	static int imageOf(ImageView view) {
		// The resource id that the shadow recorded for the drawable, so a check can compare it
		// with R.drawable ids.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Delivers an SMS_RECEIVED broadcast with one GSM SMS-DELIVER PDU from the given number. */
	static void receiveSms(String from) {
		// Example: "+15550001111" strips to 11 digits, so the length byte is 11 and 0x91 marks an
		// international number; the odd length pads to "15550001111F", and each pair is written
		// swapped, "15" as 0x51 and "1F" as 0xF1.
		String digits = from.replaceAll("\\D", "");
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(digits.length());
		pdu.write(from.startsWith("+") ? 0x91 : 0x81);
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		}
		pdu.writeBytes(new byte[] { 0, 0, 0x62, 0x21, 0x51, 0, 0, 0, 0, 0 }); // PID, DCS, time, no text
		app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus",
				new Object[] { pdu.toByteArray() }));
		// Runs the main looper so the broadcast's receivers have acted before the caller checks
		// the camera.
		idleFor(0);
	}

	static FlashNotifService_SMS startSmsService() {
		// Runs onStartCommand after onCreate, as the system does for a started service.
		return Robolectric.buildService(FlashNotifService_SMS.class).create().startCommand(0, 1).get();
	}

	static AccessibilityEvent notificationOf(String packageName) {
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		event.setPackageName(packageName);
		// Accessibility notification events carry their Notification here, so the event gets a
		// blank one.
		event.setParcelableData(new Notification());
		return event;
	}

	/** The phonebook: rows of contact id, name and number. */
	static void phonebook(String[]... rows) {
		// rows is static and read at query time, so a later phonebook call replaces it for every
		// query; the contacts authority routes contacts URIs to this provider.
		Phonebook.rows = rows;
		Robolectric.setupContentProvider(Phonebook.class, "com.android.contacts");
	}

	public static class Phonebook extends ContentProvider {
		static String[][] rows;
		static Cursor lastQuery;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the uri, projection, selection, arguments and order: every query gets all
			// rows in these three columns, and it throws NullPointerException if phonebook was
			// never called.
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER });
			for (String[] row : rows) {
				cursor.addRow(row);
			}
			return lastQuery = cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
