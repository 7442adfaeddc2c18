/*
 * Robolectric tests of the home screen's alert switches, the app alerts that depend on
 * accessibility, the select-apps gate and the boot receiver. They check saved on2/off2 strings,
 * started and stopped services, switch images and toasts.
 */
package com.renlazo.flashoncallsms;

import static com.renlazo.flashoncallsms.TestSupport.app;
import static com.renlazo.flashoncallsms.TestSupport.imageOf;
import static com.renlazo.flashoncallsms.TestSupport.idleFor;
import static com.renlazo.flashoncallsms.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * The flattened component name of the app's accessibility service, in the package/class form
	 * that the enabled-services setting lists.
	 */
	private static final String SERVICE = "com.renlazo.flashoncallsms/com.renlazo.flashoncallsms.AnotherAppNotifService";

	private String nextStartedService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Writes both secure settings: the master accessibility switch and the colon-separated list of
	 * enabled services.
	 */
	private void accessibility(int enabled, String services) {
		Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, enabled);
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services);
	}

	/** Flips a switch on and off, checking its setting, service, icon and toast each time. */
	private void checkSwitch(int switchId, String key, Class<?> service, String name) {
		// Expects off2 as the starting value, which is what an unset setting reads.
		HomeScreenActivity home = Robolectric.setupActivity(HomeScreenActivity.class);
		ImageView onOff = (ImageView) home.findViewById(switchId);
		onOff.performClick();
		assertEquals("on2", prefs().getString(key));
		assertEquals(service.getName(), nextStartedService());
		assertEquals(R.drawable.on_button, imageOf(onOff));
		assertEquals(name + " On ..", ShadowToast.getTextOfLatestToast());

		onOff.performClick();
		assertEquals("off2", prefs().getString(key));
		assertEquals(service.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.off_button, imageOf(onOff));
		assertEquals(name + " Off ..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callAlertsSwitchStartsAndStopsTheCallServiceAndTheHomeScreenRestartsIt() {
		checkSwitch(R.id.callAlertsOnOff, "callAlert2", FlashNotifService_CALL.class, "Call Alerts");
		// With the call switch saved on, opening the home screen shows it on and starts the call
		// service exactly once.
		prefs().setString("callAlert2", "on2");
		HomeScreenActivity home = Robolectric.setupActivity(HomeScreenActivity.class);
		assertEquals(R.drawable.on_button, imageOf((ImageView) home.findViewById(R.id.callAlertsOnOff)));
		assertEquals(FlashNotifService_CALL.class.getName(), nextStartedService());
		assertNull(nextStartedService());
	}

	@Test
	public void messageAlertsSwitchStartsAndStopsTheSmsService() {
		checkSwitch(R.id.messageAlertsOnOff, "messageAlert2", FlashNotifService_SMS.class, "Message Alerts");
	}

	@Test
	public void appAlertsLeadToTheAccessibilitySettingsAndFollowTheService() {
		ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		ImageView onOff = (ImageView) controller.get().findViewById(R.id.appEnableDisable);
		// Tapping while the service is not enabled shows a dialog whose OK opens the accessibility
		// settings. The setting stays off2 until the service is really enabled.
		onOff.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
		assertEquals("off2", prefs().getString("appAlerts2"));

		// The service appears second in the list and in upper case, so matching must split on
		// colons and ignore case.
		accessibility(1, "other.app/other.app.Service:" + SERVICE.toUpperCase());
		// Pausing and resuming makes the screen re-read the settings, giving on2, a started
		// service and the on image.
		controller.pause().resume();
		assertEquals("on2", prefs().getString("appAlerts2"));
		assertEquals(AnotherAppNotifService.class.getName(), nextStartedService());
		assertEquals(R.drawable.on_button, imageOf(onOff));

		// Removing the service from the list turns app alerts back off on the next resume.
		accessibility(1, "other.app/other.app.Service");
		controller.pause().resume();
		assertEquals("off2", prefs().getString("appAlerts2"));
		assertEquals(R.drawable.off_button, imageOf(onOff));
	}

	@Test
	public void appAlertsNeedAccessibilitySwitchedOnAsWellAsTheServiceListed() {
		HomeScreenActivity home = Robolectric.setupActivity(HomeScreenActivity.class);
		// When the service is listed but accessibility is switched off, the tap still leads to the
		// dialog, and Cancel leaves app alerts off.
		accessibility(0, SERVICE);
		home.findViewById(R.id.appEnableDisable).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.Cancle).performClick();
		idleFor(0);
		assertEquals("off2", prefs().getString("appAlerts2"));

		// Once both settings agree, the tap turns app alerts on directly and no second dialog is
		// shown.
		accessibility(1, SERVICE);
		home.findViewById(R.id.appEnableDisable).performClick();
		assertEquals("on2", prefs().getString("appAlerts2"));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void selectAppsOpensOnlyWhileAppAlertsAreOn() {
		HomeScreenActivity home = Robolectric.setupActivity(HomeScreenActivity.class);
		home.findViewById(R.id.selectApps).performClick();
		// While app alerts are off, the tap only shows a toast and starts nothing.
		assertEquals("Enable App alerts first ..", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());

		prefs().setString("appAlerts2", "on2");
		home.findViewById(R.id.selectApps).performClick();
		assertEquals(SelectAppsScreenActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bootStartsEveryServiceWhoseSwitchIsOn() {
		// Call alerts are left unset and read off2, so boot starts only the app and SMS services,
		// in that order.
		prefs().setString("appAlerts2", "on2");
		prefs().setString("messageAlert2", "on2");
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idleFor(0);
		assertEquals(AnotherAppNotifService.class.getName(), nextStartedService());
		assertEquals(FlashNotifService_SMS.class.getName(), nextStartedService());
		assertNull(nextStartedService());
	}
}
