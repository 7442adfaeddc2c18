/*
 * Runs the app's main menu: a banner and an interstitial ad, a social like button and a +1 button,
 * links for sharing, rating and the other screens, and a torch toggle. The torch opens the camera,
 * sets torch mode and starts preview; stopFlash releases the camera and is reached from a second
 * tap, back, finish and onDestroy. Back opens ExitActivity for a result, and this screen finishes
 * when it returns RESULT_EXIT.
 */
package com.renlazo.flashoncallsms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;

import java.io.IOException;

public class MainMenuActivity extends Activity  {

	private PlusOneButton plusOneButton;
	private Camera.Parameters cameraParameters;
	private Camera camera = null;
	/**
	 * flashRunning tells whether this screen holds the camera; torchOn stops startTorch from
	 * applying the mode again while it is already on.
	 */
	private boolean flashRunning = false, torchOn = false;

	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized before setContentView inflates the layout and before the LikeView
		// is created.
		FacebookSdk.sdkInitialize(this.getApplicationContext());
		setContentView(R.layout.activity_main_menu);
		
		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		 
		// facebook like
		LinearLayout likeLayout = (LinearLayout) findViewById(R.id.llForFacebookLike);
		final LikeView likeView = new LikeView(this);
		likeView.setObjectIdAndType(
				"https://www.facebook.com/flashoncall/",
				LikeView.ObjectType.PAGE);
		likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
		likeLayout.addView(likeView, 0);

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

		// rating dialog
		AppRater.showRateDialogIfNeeded(MainMenuActivity.this);

	}



	@Override
	protected void onResume() {
		super.onResume();
		// Set up again on each resume with the store page address built from this class's package
		// name.
		plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getClass().getPackage().getName(), 0);
	}


	public void shareApp(View view) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent
		.putExtra(
				Intent.EXTRA_TEXT,
				"Check out this Flashlight Alert App at: https://play.google.com/store/apps/details?id="
						+ getClass().getPackage().getName());
		sendIntent.setType("text/plain");
		startActivity(sendIntent);

	}

	/**
	 * The ad is shown after the next screen is started, so when it is loaded and allowed it
	 * appears over that screen.
	 */
	public void setAlerts(View view) {
		Intent intent = new Intent(this,
				HomeScreenActivity.class);
		startActivity(intent);
		showInterstitialAd();
	}

	@Override
	public void onBackPressed() {
		// show exit activity
		Intent intent = new Intent(this, ExitActivity.class);
		// This request code lets onActivityResult recognise the exit screen's answer and finish on
		// RESULT_EXIT.
		startActivityForResult(intent, ExitActivity.RESULT_MORE_APPS);
	}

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

	public void settings(View view) {
		startActivity(new Intent(getApplicationContext(),
				SettingsScreenActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ExitActivity.RESULT_MORE_APPS) {

			if (resultCode == ExitActivity.RESULT_EXIT) {
				finish();
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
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

	/**
	 * On a tap while running, the camera is released and the image set to off; otherwise the image
	 * turns on only after the torch has started, and any failure releases whatever was opened.
	 */
	public void startStopFlashTest(View view) {
		if (flashRunning) {
			stopFlash();
			((ImageView) view).setImageResource(R.drawable.btn_flight_light_off);
		}
		else {
			try {
				camera = Camera.open();

				cameraParameters = camera.getParameters();

				try {
					// preview texture so the flash works without a SurfaceView
					camera.setPreviewTexture(new SurfaceTexture(0));
				} catch (IOException e) {
					e.printStackTrace();
				}

				flashRunning = true;

				startTorch();

				((ImageView) view)
						.setImageResource(R.drawable.btn_flight_light_on);

			}

			catch (Exception e) {
				e.printStackTrace();
				stopFlash();
			}
		}
	}
	/**
	 * Resets both flags so the next tap opens the camera again and startTorch reapplies the mode;
	 * with a null camera nothing is released.
	 */
	private void stopFlash() {
		flashRunning = false;
		torchOn = false;
		if (camera != null) {
			Log.d("Camera Released ...", "Camera Released ...");
			camera.release();
			camera = null;
		}
	}

	private void startTorch() {
		// With a null camera torchOn is still set, so a later call does nothing until stopFlash
		// resets it.
		if (!torchOn) {
			if (camera != null) {

				Log.d("FLASH_MODE_TORCH ...", "FLASH_MODE_TORCH ...");
				cameraParameters
				.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(cameraParameters);
				camera.startPreview();

			}
			torchOn = true;
		}

	}
	public void back(View view){
		// finish also calls stopFlash, so the release runs twice here; the second call finds
		// camera null and skips it.
		stopFlash();
		finish();
	}

	/**
	 * The torch is left on while the activity is paused; the camera is only released on toggle,
	 * back, finish or destroy.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Releasing the camera in finish covers back() and the exit result; onDestroy covers a
	 * rotation or the system closing the activity without finish.
	 */
	@Override  
	public void finish() {
		stopFlash();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		stopFlash();
		super.onDestroy();
	}
}
