/*
 * Runs the alert settings screen: call, message and app alerts are each stored as an "on2" or
 * "off2" string in SelectionPrefs and each has its own service. onCreate sets the call and message
 * images and starts the service for every alert stored as on, and each toggle handler flips the
 * stored string, starts or stops the service and swaps its image. App alerts also need this app's
 * accessibility service enabled in system settings; when it is off, a dialog sends the user to the
 * settings screen, and onResume checks again on return. On every resume it also brings the app
 * alert image and stored value in line with the actual accessibility state. Back shows an
 * interstitial ad when one is loaded and allowed, and buttons open the store and the other
 * screens.
 */
package com.renlazo.flashoncallsms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HomeScreenActivity extends Activity {

	private InterstitialAd interstitialAd;
	private ImageView callAlertsImage = null, messageAlertsImage = null,
			appAlertsImage = null;
	/**
	 * Together these track the trip to accessibility settings: awaitingAccessibility is set when
	 * enabling app alerts has to wait, returnedFromSettings when the dialog's ok opens settings,
	 * and onResume clears both.
	 */
	private boolean awaitingAccessibility = false, returnedFromSettings = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	
		setContentView(R.layout.activity_home_screen);

		// The interstitial is requested as the screen is created; showInterstitialAd shows it only
		// if it has finished loading.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ADMOB_INTERSTITIAL_ID));
		AdRequest interstitialRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		interstitialAd.loadAd(interstitialRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});
		// admob ads loading
		final AdView adView = (AdView) findViewById(R.id.adView);
		// The banner stays gone until an ad loads, so the layout reserves no space for it before
		// then.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
				adView.requestLayout();

			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		AssetManager assetmgr = this.getAssets();
		Typeface headerFont = Typeface.createFromAsset(assetmgr, "header.ttf");
		Typeface bodyFont = Typeface.createFromAsset(assetmgr, "body.ttf");
		callAlertsImage = (ImageView) findViewById(R.id.callAlertsOnOff);
		messageAlertsImage = (ImageView) findViewById(R.id.messageAlertsOnOff);
		appAlertsImage = (ImageView) findViewById(R.id.appEnableDisable);
		// The app alerts image is not set here; onResume, which always follows onCreate, sets it
		// from the accessibility state.
		if (SelectionPrefs.getInstance(getApplicationContext())
				.getString("callAlert2").equals("on2")) {
			callAlertsImage.setImageResource(R.drawable.on_button);
		} else {
			callAlertsImage.setImageResource(R.drawable.off_button);
		}

		if (SelectionPrefs.getInstance(getApplicationContext())
				.getString("messageAlert2").equals("on2")) {
			messageAlertsImage.setImageResource(R.drawable.on_button);
		} else {
			messageAlertsImage.setImageResource(R.drawable.off_button);
		}
		// Runs on each creation, driven only by the stored strings, so services for enabled alerts
		// are started again whenever this screen is created.
		startEnabledServices();

	}

	private void startEnabledServices() {
		// start the service if callAlertsOnOff is on2
		if (SelectionPrefs.getInstance(getApplicationContext())
				.getString("callAlert2").equals("on2")) {
			startService(new Intent(getApplicationContext(),
					FlashNotifService_CALL.class));
		}
		// start the service if messageAlertsOnOff is on2
		if (SelectionPrefs.getInstance(getApplicationContext())
				.getString("messageAlert2").equals("on2")) {
			startService(new Intent(getApplicationContext(),
					FlashNotifService_SMS.class));
		}
		// start AnotherAppNotifService service if appEnableDisable is on2
		if (SelectionPrefs.getInstance(getApplicationContext())
				.getString("appAlerts2").equals("on2")) {
			startService(new Intent(getApplicationContext(),
					AnotherAppNotifService.class));
		}

	}

	@Override
	public void onBackPressed() {
		// The ad, when shown, opens in its own window, and this screen finishes right away.
		showInterstitialAd();
		finish();
	}

	/**
	 * Shows the ad only when it has loaded and AppExclusionList.isAdAllowed agrees for this
	 * package; otherwise nothing happens. The log line calls isAdAllowed a second time.
	 */
	public void showInterstitialAd() {
		Log.d("pack name ---- ",
				"+ " + this.getPackageName() + "-- "
						+ AppExclusionList.isAdAllowed(this, getPackageName()));
		if (interstitialAd.isLoaded()) {
			if (AppExclusionList.isAdAllowed(this, this.getPackageName())) {
				interstitialAd.show();
			}
		}
	}

	// ads loading ends

	public void moreApp(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=pub:Renlazo+Apps"));
		startActivity(intent);
	}

	public void rate(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id="
						+ getClass().getPackage().getName()));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finishes only when a RESULT_MORE_APPS request returns RESULT_EXIT; every other result
		// leaves the screen open.
		if (requestCode == ExitActivity.RESULT_MORE_APPS) {

			if (resultCode == ExitActivity.RESULT_EXIT) {
				finish();
			}

		}

	}

	public void manageContacts(View view) {
		startActivity(new Intent(getApplicationContext(),
				ManageContactsActivity.class));
	}

	/**
	 * The app selection screen opens only while app alerts are stored as on.
	 */
	public void selectApps(View view) {
		if (SelectionPrefs.getInstance(getApplicationContext())
				.getString("appAlerts2").equals("on2")) {
			startActivity(new Intent(getApplicationContext(),
					SelectAppsScreenActivity.class));
		} else {
			Toast.makeText(getApplicationContext(),
					"Enable App alerts first ..", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The stored string, not the image, decides the direction: anything other than "on2", "off2"
	 * included, turns call alerts on.
	 */
	public void callAlertsOnOff(View view) {
		// call alert service
		Intent intent = new Intent(getApplicationContext(),
				FlashNotifService_CALL.class);
		if (SelectionPrefs.getInstance(getApplicationContext())
				.getString("callAlert2").equals("on2")) {
			stopService(intent);
			SelectionPrefs.getInstance(getApplicationContext()).setString(
					"callAlert2", "off2");
			// switch off

			callAlertsImage.setImageResource(R.drawable.off_button);
			Toast.makeText(getApplicationContext(), "Call Alerts Off ..",
					Toast.LENGTH_SHORT).show();
		} else {
			startService(intent);
			SelectionPrefs.getInstance(getApplicationContext()).setString(
					"callAlert2", "on2");
			// switch on
			callAlertsImage.setImageResource(R.drawable.on_button);
			Toast.makeText(getApplicationContext(), "Call Alerts On ..",
					Toast.LENGTH_SHORT).show();
		}

	}

	public void messageAlertsOnOff(View view) {

		Intent intent = new Intent(getApplicationContext(),
				FlashNotifService_SMS.class);
		if (SelectionPrefs.getInstance(getApplicationContext())
				.getString("messageAlert2").equals("on2")) {
			stopService(intent);
			SelectionPrefs.getInstance(getApplicationContext()).setString(
					"messageAlert2", "off2");
			// switch off

			messageAlertsImage.setImageResource(R.drawable.off_button);
			Toast.makeText(getApplicationContext(), "Message Alerts Off ..",
					Toast.LENGTH_SHORT).show();
		} else {
			startService(intent);
			SelectionPrefs.getInstance(getApplicationContext()).setString(
					"messageAlert2", "on2");
			// switch on
			messageAlertsImage.setImageResource(R.drawable.on_button);
			Toast.makeText(getApplicationContext(), "Message Alerts On ..",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Turning off needs nothing else; turning on needs the accessibility service first, otherwise
	 * the stored value stays off and the dialog flow finishes in onResume.
	 */
	public void appEnableDisable(View view) {

		// call the another app notification Service
		Intent intent = new Intent(getApplicationContext(),
				AnotherAppNotifService.class);
		if (SelectionPrefs.getInstance(getApplicationContext())
				.getString("appAlerts2").equals("on2")) {
			stopService(intent);
			SelectionPrefs.getInstance(getApplicationContext()).setString(
					"appAlerts2", "off2");
			// switch off

			appAlertsImage.setImageResource(R.drawable.off_button);
			Toast.makeText(getApplicationContext(), "App Alerts Off ..",
					Toast.LENGTH_SHORT).show();
		} else {
			// check for accessibility here
			// if not enabled show dialog to enable it
			if (isAccessibilityEnabled()) {
				startService(intent);
				SelectionPrefs.getInstance(getApplicationContext()).setString(
						"appAlerts2", "on2");
				// switch on
				appAlertsImage.setImageResource(R.drawable.on_button);
				Toast.makeText(getApplicationContext(), "App Alerts On ..",
						Toast.LENGTH_SHORT).show();
			} else {
				// Marks the pending enable so onResume can complete it if the user turns the
				// service on in settings.
				awaitingAccessibility = true;
				showAccessibilityDialog();
			}

		}
	}

	// dialog asking to enable the accessibility service
	@SuppressWarnings("deprecation")
	private void showAccessibilityDialog() {
		final Dialog dialog = new Dialog(HomeScreenActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.diilog_enable_accessibility_settings);
		// set up button
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.Cancle);
		TextView accessibilityDetails = (TextView) dialog
				.findViewById(R.id.accessibilityDetails);
		// add a scrolling behavior to the text view
		accessibilityDetails.setMovementMethod(new ScrollingMovementMethod());
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Set before leaving so the next onResume knows the user went to settings; cancel
				// instead clears awaitingAccessibility, so onResume then adds nothing.
				returnedFromSettings = true;
				// To go on accessibility settings
				Intent intent = new Intent(
						Settings.ACTION_ACCESSIBILITY_SETTINGS);
				startActivity(intent);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				awaitingAccessibility = false;
				dialog.dismiss();
			}
		});

		// Neither back nor an outside touch closes the dialog, so one of the two buttons always
		// decides the next step.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Returns true only when the global accessibility switch reads 1 and the enabled services list
	 * holds this app's service component, compared ignoring case. A missing switch setting, a
	 * switch other than 1, a null list or a list without a match all give false.
	 */
	private boolean isAccessibilityEnabled() {
		int accessibilityEnabled = 0;
		final String service = "com.renlazo.flashoncallsms/com.renlazo.flashoncallsms.AnotherAppNotifService";
		boolean accessibilityFound = false;
		try {
			accessibilityEnabled = Settings.Secure.getInt(
					getContentResolver(),
					android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			Log.d("Error finding Accessibility Settings ..",
					"Error finding Accessibility Settings ..");
			return false;
		}

		// For a list value such as "a/A:b/B" the splitter yields "a/A", then "b/B", and each entry
		// is compared with the component name above.
		TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(
				':');

		if (accessibilityEnabled == 1) {
			String settingValue = Settings.Secure.getString(
					getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				Log.d("Setting String ....", settingValue);

				colonSplitter.setString(settingValue);
				while (colonSplitter.hasNext()) {
					String accessibilityService = colonSplitter.next();

					if (accessibilityService.equalsIgnoreCase(service)) {
						Log.d("Correct Settings / Accessibility is enable ..",
								"Correct Settings / Accessibility is enable ..");
						return true;
					}
				}
			} else {
				Log.d("Setting String ....", settingValue + "");
				Log.d("Accessibility for our Apps is disable ..",
						"Accessibility for our Apps is disable ..");
				return false;
			}

		} else {
			Log.d("Accessibility is disable ..", "Accessibility is disable ..");
			return false;
		}
		Log.d("Accessibility for my App is disable ..",
				"Accessibility for my App is disable ..");
		// Reached when no entry matched; accessibilityFound still holds false here.
		return accessibilityFound;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Completes an enable the dialog put off, but only when app alerts were requested, the
		// user went to settings, and the service is now enabled.
		if (awaitingAccessibility && returnedFromSettings) {
			if (isAccessibilityEnabled()) {

				Intent intent = new Intent(getApplicationContext(),
						AnotherAppNotifService.class);
				startService(intent);
				SelectionPrefs.getInstance(getApplicationContext()).setString(
						"appAlerts2", "on2");
				Toast.makeText(getApplicationContext(), "App Alerts On ..",
						Toast.LENGTH_SHORT).show();
			}
		}
		// Runs on every resume: when the service is off, the stored value is forced to "off2", so
		// turning accessibility off elsewhere also turns app alerts off here.
		if (isAccessibilityEnabled()
				&& SelectionPrefs.getInstance(getApplicationContext())
						.getString("appAlerts2").equals("on2")) {
			appAlertsImage.setImageResource(R.drawable.on_button);
		} else {
			appAlertsImage.setImageResource(R.drawable.off_button);
			SelectionPrefs.getInstance(getApplicationContext()).setString(
					"appAlerts2", "off2");
		}
		// Cleared on every resume, so a later return from settings without a new request starts
		// nothing.
		awaitingAccessibility = false;
		returnedFromSettings = false;
	}

	public void settings(View view) {
		startActivity(new Intent(getApplicationContext(),
				SettingsScreenActivity.class));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
