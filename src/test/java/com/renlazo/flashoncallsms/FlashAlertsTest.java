/*
 * Robolectric tests that drive the call and SMS services and the app-notification service through
 * simulated call states, ringer modes, messages and accessibility events. They check the camera's
 * flash mode and its release as simulated time passes.
 */
package com.renlazo.flashoncallsms;

import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_ON;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
import static com.renlazo.flashoncallsms.TestSupport.app;
import static com.renlazo.flashoncallsms.TestSupport.camera;
import static com.renlazo.flashoncallsms.TestSupport.field;
import static com.renlazo.flashoncallsms.TestSupport.flashMode;
import static com.renlazo.flashoncallsms.TestSupport.idleFor;
import static com.renlazo.flashoncallsms.TestSupport.notificationOf;
import static com.renlazo.flashoncallsms.TestSupport.phonebook;
import static com.renlazo.flashoncallsms.TestSupport.prefs;
import static com.renlazo.flashoncallsms.TestSupport.receiveSms;
import static com.renlazo.flashoncallsms.TestSupport.startSmsService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FlashAlertsTest {

	private void ringerMode(int mode) {
		app().getSystemService(AudioManager.class).setRingerMode(mode);
	}

	@Test
	public void ringingCallBlinksWithTheSavedMediumUntilAnswered() {
		// Medium off selects FLASH_MODE_ON. The on time stays unset and reads 500 ms, while the
		// off time is 300 ms.
		prefs().setBoolean("isMedium1_2", false);
		prefs().setInt("flashOffTime2", 300);
		ServiceController<FlashNotifService_CALL> service = Robolectric.buildService(FlashNotifService_CALL.class)
				.create().startCommand(0, 1);
		// The monitor is read after the first start, and the second start must leave it answering
		// calls.
		Object monitor = field(service.get(), "callMonitor");
		service.startCommand(0, 2);
		TelephonyManager telephony = app().getSystemService(TelephonyManager.class);

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234567");
		Camera camera = camera(monitor);
		assertEquals(FLASH_MODE_ON, flashMode(camera));
		// The flash goes off after 500 ms and comes on again 300 ms later.
		idleFor(500);
		assertEquals(FLASH_MODE_OFF, flashMode(camera));
		idleFor(300);
		assertEquals(FLASH_MODE_ON, flashMode(camera));
		// A minute of ringing still holds the camera, because call blinking has no time limit.
		idleFor(60000);
		assertTrue(!shadowOf(camera).isReleased());

		// Answering stops the blink: the flash goes off, the camera is released and the field is
		// cleared.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234567");
		assertEquals(FLASH_MODE_OFF, flashMode(camera));
		assertTrue(shadowOf(camera).isReleased());
		assertNull(camera(monitor));

		// Vibrate mode with its setting off must not open the camera.
		ringerMode(AudioManager.RINGER_MODE_VIBRATE);
		prefs().setBoolean("isFlashOnVibration2", false);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234567");
		assertNull(camera(monitor));

		// Normal mode's setting is unset and reads on, so only the listener removed on destroy
		// keeps the camera closed.
		ringerMode(AudioManager.RINGER_MODE_NORMAL);
		service.destroy();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234567");
		assertNull(camera(monitor));
	}

	@Test
	public void smsFlashesForEverySenderByDefaultAndThenReleasesTheCamera() {
		// With nothing saved, every sender counts and medium reads on, so torch mode is used.
		FlashNotifService_SMS service = startSmsService();
		receiveSms("+15551234567");
		Camera camera = camera(service);
		assertEquals(FLASH_MODE_TORCH, flashMode(camera));
		idleFor(500);
		assertEquals(FLASH_MODE_OFF, flashMode(camera));
		// Within fifteen half-second steps from the message, the blink must end and the camera
		// must be released.
		idleFor(14 * 500);
		assertTrue(shadowOf(camera).isReleased());
		assertNull(camera(service));
	}

	@Test
	public void phonebookSendersMatchOnTheirLastTenDigitsAndShortNumbersWhole() {
		// The first entry's last ten digits match a sender written in another country format. The
		// five-digit entry matches only the same five digits, not a shorter or longer sender.
		phonebook(new String[] { "1", "Ann", "(555) 123-4567" }, new String[] { "2", "Bank", "12345" });
		prefs().setInt("allContacts2", 102);
		FlashNotifService_SMS service = startSmsService();
		String[][] senders = { { "+44 555 123 4567", "flash" }, { "+15559999999", null }, { "12345", "flash" },
				{ "2345", null }, { "12345678", null } };
		for (String[] sender : senders) {
			receiveSms(sender[0]);
			assertEquals(sender[0], sender[1] != null, camera(service) != null);
			// Every phonebook lookup must close its cursor.
			assertTrue(TestSupport.Phonebook.lastQuery.isClosed());
			// Waiting out the blink lets each sender start with the camera free.
			idleFor(15 * 500);
		}
	}

	@Test
	public void eachRingerModeFlashesOnlyWhenItsSettingIsOn() {
		FlashNotifService_SMS service = startSmsService();
		String[] settings = { "isFlashOnSilent2", "isFlashOnVibration2", "isFlashOnNormal2" };
		int[] modes = { AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL };
		// Each mode is tried with its own setting off and then on, and the setting is left on for
		// the following modes.
		for (int i = 0; i < modes.length; i++) {
			ringerMode(modes[i]);
			prefs().setBoolean(settings[i], false);
			receiveSms("+15551234567");
			assertNull(settings[i], camera(service));
			prefs().setBoolean(settings[i], true);
			receiveSms("+15551234567");
			assertNotNull(settings[i], camera(service));
			idleFor(15 * 500);
		}
	}

	@Test
	public void selectedAppNotificationsFlashWhenAppAlertsAreOn() {
		// App alerts read off2 when unset, so a selected app's notification alone does not flash.
		AnotherAppNotifService service = Robolectric.buildService(AnotherAppNotifService.class).create().get();
		AccessibilityEvent event = notificationOf("com.example.chat");
		prefs().setStringSet("selectedApps2", Collections.singleton("com.example.chat"));
		service.onAccessibilityEvent(event);
		assertNull(camera(service));

		prefs().setString("appAlerts2", "on2");
		service.onAccessibilityEvent(event);
		assertEquals(FLASH_MODE_TORCH, flashMode(camera(service)));
		idleFor(14 * 500);
		assertNull(camera(service));

		// A package on the exclusion list never flashes, even when it is selected.
		prefs().setStringSet("selectedApps2", Collections.singleton("com.android.systemui"));
		service.onAccessibilityEvent(notificationOf("com.android.systemui"));
		assertNull(camera(service));
	}
}
