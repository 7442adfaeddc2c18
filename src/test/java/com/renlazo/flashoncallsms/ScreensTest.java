/*
 * Drives the app's screens under Robolectric and checks the flash through the camera field that a
 * service or activity holds: it is non-null once a flash has started and null when none has. Each
 * test changes a choice on a screen, then feeds the matching service a notification event or an
 * SMS broadcast. It then reopens the screen to check that the choice was stored. A choice made in
 * one activity reaches a service built separately only through the stored settings that prefs()
 * reads.
 */
package com.renlazo.flashoncallsms;

import static com.renlazo.flashoncallsms.TestSupport.app;
import static com.renlazo.flashoncallsms.TestSupport.camera;
import static com.renlazo.flashoncallsms.TestSupport.flashMode;
import static com.renlazo.flashoncallsms.TestSupport.idleFor;
import static com.renlazo.flashoncallsms.TestSupport.imageOf;
import static com.renlazo.flashoncallsms.TestSupport.notificationOf;
import static com.renlazo.flashoncallsms.TestSupport.phonebook;
import static com.renlazo.flashoncallsms.TestSupport.prefs;
import static com.renlazo.flashoncallsms.TestSupport.receiveSms;
import static com.renlazo.flashoncallsms.TestSupport.startSmsService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Goes through ListView.performItemClick, so the list's check state and the screen's
	 * item-click listener both react, as they would for a user tap.
	 */
	private void tick(ListView list, int position) {
		shadowOf(list).performItemClick(position);
	}

	@Test
	public void tickedAppsFlashOnTheirNotificationsAndUntickedOnesDoNot() {
		// A launcher app labelled Chat, registered for the MAIN/LAUNCHER intent so that the
		// app-selection list can find it.
		ResolveInfo chat = new ResolveInfo();
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = "com.example.chat";
		chat.activityInfo.name = "com.example.chat.Main";
		chat.nonLocalizedLabel = "Chat";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), chat);
		// Stores "on2" under appAlerts2 before the service and the screen start; this is the state
		// in which a ticked app is expected to flash.
		prefs().setString("appAlerts2", "on2");
		AnotherAppNotifService service = Robolectric.buildService(AnotherAppNotifService.class).create().get();
		AccessibilityEvent event = notificationOf("com.example.chat");

		SelectAppsScreenActivity screen = Robolectric.setupActivity(SelectAppsScreenActivity.class);
		ListView list = screen.getListView();
		// Finds the row by its label, because list items compare equal to plain label strings; the
		// loop has no bound, so it relies on Chat being listed.
		int position = 0;
		while (!"Chat".equals(list.getItemAtPosition(position))) {
			position++;
		}
		tick(list, position);
		service.onAccessibilityEvent(event);
		assertNotNull(camera(service));
		// Advances the main looper 7000 ms so the first blink run can end; the assertNull further
		// down counts on that camera being gone by then.
		idleFor(14 * 500);

		// A fresh activity reads the stored choice back, so a checked row proves that the tick was
		// saved and not just shown.
		screen = Robolectric.setupActivity(SelectAppsScreenActivity.class);
		assertTrue(screen.getListView().isItemChecked(position));
		// Ticking the row again clears it, and the same event must now leave the camera null.
		tick(screen.getListView(), position);
		service.onAccessibilityEvent(event);
		assertNull(camera(service));
	}

	@Test
	public void selectedContactsAreSavedForTheSmsServiceAndPhonebookContactsAllFlash() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Ann has two numbers under contact id 1, so the three rows make two contacts; the count
		// of 2 below shows that the screen groups rows by contact id.
		phonebook(new String[] { "1", "Ann", "555 123 4567" }, new String[] { "2", "Bob", "555 765 4321" },
				new String[] { "1", "Ann", "555 000 1111" });
		ManageContactsActivity screen = Robolectric.setupActivity(ManageContactsActivity.class);
		screen.findViewById(R.id.selectedContacts).performClick();
		ListView list = screen.getListView();
		assertEquals(2, list.getCount());
		tick(list, 0);

		FlashNotifService_SMS service = startSmsService();
		// Row 0 is Ann: an SMS from her second number in international form flashes, so matching
		// copes with the +1 prefix and the spaces.
		receiveSms("+15550001111");
		assertNotNull(camera(service));
		// 7500 ms lets that blink run end before Bob's SMS, and the null camera that follows shows
		// he is not selected.
		idleFor(15 * 500);
		receiveSms("+15557654321");
		assertNull(camera(service));

		screen = Robolectric.setupActivity(ManageContactsActivity.class);
		assertTrue(screen.getListView().isItemChecked(0));
		tick(screen.getListView(), 0);
		// The untick is saved at once: a third activity, opened while this one is still up,
		// already sees row 0 unchecked.
		assertFalse(Robolectric.setupActivity(ManageContactsActivity.class).getListView().isItemChecked(0));
		screen.findViewById(R.id.phonebookContacts).performClick();
		// Choosing phonebook contacts stores 102 under allContacts2, and after that Bob's number,
		// never ticked, flashes too.
		assertEquals(102, prefs().getInt("allContacts2"));
		receiveSms("+15557654321");
		assertNotNull(camera(service));
	}

	@Test
	public void settingsSwitchRingerModesAndLeadToTheFlashTest() {
		// The ringer stays silent for the whole test, so the silent switch alone decides whether
		// an SMS flashes.
		app().getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		HomeScreenActivity home = Robolectric.setupActivity(HomeScreenActivity.class);
		home.findViewById(R.id.settings).performClick();
		// The Settings click only records an intent; the screen is then built from that same
		// intent, as Android would start it.
		Intent settings = shadowOf(app()).getNextStartedActivity();
		SettingsScreenActivity screen = Robolectric.buildActivity(SettingsScreenActivity.class, settings).setup().get();
		ImageView silent = (ImageView) screen.findViewById(R.id.silentOnOff);
		// The switch state is read from the drawable resource behind it: on_button at the start,
		// off_button after one click.
		assertEquals(R.drawable.on_button, imageOf(silent));
		silent.performClick();
		assertEquals(R.drawable.off_button, imageOf(silent));
		FlashNotifService_SMS service = startSmsService();
		receiveSms("+15551234567");
		assertNull(camera(service));

		// Turning the switch back on makes the same SMS flash while the ringer is still silent.
		silent.performClick();
		receiveSms("+15551234567");
		assertNotNull(camera(service));

		screen.findViewById(R.id.flashTest).performClick();
		assertEquals(FlashTestActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void flashTestBlinksWithTheChosenTimesAndMediumAndBackSavesThem() {
		ActivityController<FlashTestActivity> controller = Robolectric.buildActivity(FlashTestActivity.class).setup();
		FlashTestActivity test = controller.get();
		// After 250 ms a dialog is showing; OK dismisses it, and idleFor(0) runs any tasks already
		// due before isShowing is checked.
		idleFor(250);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idleFor(0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		SeekBar onBar = (SeekBar) test.findViewById(R.id.seekFlashOnTime);
		SeekBar offBar = (SeekBar) test.findViewById(R.id.seekFlashOffTime);
		// The bars start at progress 50, and the displays show milliseconds rather than progress:
		// 5 shows 100 and 30 shows 300.
		assertEquals(50, onBar.getProgress());
		onBar.setProgress(5);
		assertEquals("100", ((TextView) test.findViewById(R.id.flashOnTimeDisplay)).getText().toString());
		offBar.setProgress(30);
		assertEquals("300", ((TextView) test.findViewById(R.id.flashOffTimeDisplay)).getText().toString());

		test.findViewById(R.id.medium2).performClick();
		// Picking medium 2 saves isMedium1_2 as false straight away.
		assertFalse(prefs().getBoolean("isMedium1_2"));
		ImageView startStop = (ImageView) test.findViewById(R.id.startStopFlashTest);
		startStop.performClick();
		assertEquals(R.drawable.flash_test_stop_test, imageOf(startStop));
		// The blink follows the displayed times: the flash is on when started, off 100 ms later,
		// and on again after 300 ms more.
		Camera camera = camera(test);
		assertEquals(Camera.Parameters.FLASH_MODE_ON, flashMode(camera));
		idleFor(100);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(camera));
		idleFor(300);
		assertEquals(Camera.Parameters.FLASH_MODE_ON, flashMode(camera));
		startStop.performClick();
		// Stopping releases the camera and swaps the image back to start.
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(R.drawable.flash_test_start_test, imageOf(startStop));

		startStop.performClick();
		camera = camera(test);
		// Pausing the activity mid-blink also releases the camera.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		// Back stores the displayed 100 and 300 ms, not the raw bar progress of 5 and 30.
		test.onBackPressed();
		assertEquals(100, prefs().getInt("flashOnTime2"));
		assertEquals(300, prefs().getInt("flashOffTime2"));
	}

	@Test
	public void actionBarLayoutGravityComesFromCodeOrFromLayoutGravity() {
		// Gravity comes from the constructor argument or from layout_gravity in XML; without that
		// attribute the test expects -1.
		assertEquals(Gravity.END, new ActionBar.LayoutParams(Gravity.END).gravity);
		ActionBar.LayoutParams fromXml = new ActionBar.LayoutParams(app(), Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "wrap_content")
				.addAttribute(android.R.attr.layout_height, "match_parent")
				.addAttribute(android.R.attr.layout_gravity, "center_vertical").build());
		assertEquals(Gravity.CENTER_VERTICAL, fromXml.gravity);
		assertEquals(-1, new ActionBar.LayoutParams(app(), Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "wrap_content")
				.addAttribute(android.R.attr.layout_height, "match_parent").build()).gravity);
	}
}
