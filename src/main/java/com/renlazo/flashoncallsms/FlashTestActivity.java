/*
 * Lets the user try flash blinking with chosen on and off durations and a chosen flash mode, and
 * stores those choices in SelectionPrefs. onCreate loads the saved durations and mode into the
 * seek bars, labels and toggle images, and the seek bar listeners keep flashOnTime and
 * flashOffTime current in memory. Pressing start opens the camera and calls toggleFlash, which
 * flips flashOnPhase and reposts flashToggleTask on the handler after flashOnTime or flashOffTime,
 * so each cycle reads the durations afresh. stopFlash ends the loop by removing the pending task
 * and releasing the camera and texture; it runs on the stop tap, on back and on every pause.
 */
package com.renlazo.flashoncallsms;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class FlashTestActivity extends Activity {

	private ImageView  medium1Image, medium2Image;
	private SeekBaarCustom flashOnSeekBar, flashOffSeekBar;
	private TextView  flashOnDisplay, flashOffDisplay;
	private ImageView startStopImage;
	
	private Camera.Parameters cameraParameters;

	/**
	 * Durations in milliseconds; onCreate overwrites these defaults from SelectionPrefs before the
	 * loop can read them.
	 */
	public int  flashOnTime = 200, flashOffTime = 1000;

	private Camera camera = null;
	private SurfaceTexture previewTexture;

	/**
	 * isMedium1 picks torch mode or flash-on mode; flashOnPhase tells toggleFlash which half of
	 * the blink comes next, and stopFlash resets it to false so a restart begins with the light
	 * on.
	 */
	private boolean isMedium1 = true, flashRunning = false, flashOnPhase = false;

	private Handler handler = new Handler();
	/**
	 * A single shared instance, so handler.removeCallbacks in stopFlash can find and drop
	 * whichever post is pending.
	 */
	private Runnable flashToggleTask = new Runnable() {
		@Override
		public void run() {
			toggleFlash();
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_flash_test);
		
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
		
		AssetManager assetmgr = this.getAssets();
		Typeface headerFont = Typeface.createFromAsset(assetmgr, "header.ttf");
		Typeface bodyFont = Typeface.createFromAsset(assetmgr, "body.ttf");
		medium1Image = (ImageView) findViewById(R.id.medium1);
		medium2Image = (ImageView) findViewById(R.id.medium2);
		flashOnSeekBar = (SeekBaarCustom ) findViewById(R.id.seekFlashOnTime);
		flashOffSeekBar = (SeekBaarCustom ) findViewById(R.id.seekFlashOffTime);
		
		flashOnDisplay = (TextView) findViewById(R.id.flashOnTimeDisplay);
		flashOffDisplay = (TextView) findViewById(R.id.flashOffTimeDisplay);
		startStopImage = (ImageView) findViewById(R.id.startStopFlashTest);
		
		showHelpDialog();

		// setting default and last selected values for flash
		flashOnTime = SelectionPrefs.getInstance(
				getApplicationContext()).getInt("flashOnTime2");
		// A stored 9999 is replaced with 500 ms; any other stored value is used as it is.
		flashOnTime = (flashOnTime == 9999) ? 500 : flashOnTime;

		flashOffTime = SelectionPrefs.getInstance(
				getApplicationContext()).getInt("flashOffTime2");
		flashOffTime = (flashOffTime == 9999) ? 500 : flashOffTime;

		// Progress is the duration divided by 10, the inverse of the listeners below: 500 ms gives
		// progress 50. Integer division drops any remainder, so 505 ms would also give 50.
		flashOnSeekBar.setProgress(flashOnTime / 10);
		flashOffSeekBar.setProgress(flashOffTime / 10);
		
		flashOnDisplay.setText(flashOnTime + "");
		flashOffDisplay.setText(flashOffTime + "");
		// Both images follow the stored mode, so exactly one of them shows the on button.
		if (SelectionPrefs.getInstance(getApplicationContext()).getBoolean(
				"isMedium1_2")) {
			isMedium1 = true;
			medium1Image.setImageResource(R.drawable.on_button);
			medium2Image.setImageResource(R.drawable.off_button);

		} else {
			isMedium1 = false;
			medium2Image.setImageResource(R.drawable.on_button);
			medium1Image.setImageResource(R.drawable.off_button);

		}
		
		flashOnSeekBar.setOnProgressChangedListener(new SeekBaarCustom.OnProgressChangedListener() {	
			@Override
			public void onProgressChanged(int progress) {
				// Progress maps to progress times 10 ms with a floor of 100 ms: progress 25 gives
				// 250 ms, and progress 0 to 9 all give 100 ms. The value is kept only in memory
				// until savePreferences runs on back, and a running test uses it from its next
				// post.
				if (progress < 10) {
					flashOnTime = 100;
				}
				else {
					flashOnTime = progress * 10;
				}
				flashOnDisplay.setText(flashOnTime + "");	
			}
		});
		
		flashOffSeekBar.setOnProgressChangedListener(new SeekBaarCustom.OnProgressChangedListener() {	
			@Override
			public void onProgressChanged(int progress) {
				// Same mapping as the on duration: progress 3 gives 100 ms, progress 120 gives
				// 1200 ms.
				if (progress < 10) {
					flashOffTime = 100;
				}
				else {
					flashOffTime = progress * 10;
				}
				flashOffDisplay.setText(flashOffTime + "");
			}
		});
		
	}

	private void showHelpDialog() {
		// show the help dialog after a short delay
		Handler initializeDialog = new Handler();
		// The dialog is built and shown 250 ms after this call, on the main thread; it ignores
		// back and outside touches, so only the ok button dismisses it.
		initializeDialog.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				final Dialog dialog = new Dialog(FlashTestActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog.setContentView(R.layout.diilog_flash_test);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				
				TextView helpText = (TextView) dialog.findViewById(R.id.helpFlashTest);
				
				Button ok = (Button) dialog.findViewById(R.id.ok);
				// add a scrolling behavior to the text view
				helpText.setMovementMethod(new ScrollingMovementMethod());
				ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
				
			}
		}, 250);
		
	}

	/**
	 * The mode is saved at once, unlike the durations; toggleFlash reads isMedium1 at each on
	 * phase, so switching during a running test takes effect on the next blink.
	 */
	public void medium1(View view) {
		SelectionPrefs.getInstance(getApplicationContext()).setBoolean(
				"isMedium1_2", true);
		medium1Image.setImageResource(R.drawable.on_button);
		medium2Image.setImageResource(R.drawable.off_button);
		isMedium1 = true;
		Toast.makeText(getApplicationContext(), "Medium #1 selected ..",
				Toast.LENGTH_SHORT).show();
	}

	public void medium2(View view) {
		SelectionPrefs.getInstance(getApplicationContext()).setBoolean(
				"isMedium1_2", false);
		medium2Image.setImageResource(R.drawable.on_button);
		medium1Image.setImageResource(R.drawable.off_button);
		isMedium1 = false;
		Toast.makeText(getApplicationContext(), "Medium #2 selected ..",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Works as a toggle on flashRunning: a tap while the loop runs stops it and frees the camera.
	 */
	public void startStopFlashTest(View view) {
		if (flashRunning) {
			stopFlash();
		} else {
			try {
				// Camera.open throws when another app holds the camera, and reading or setting the
				// parameters can throw; the catch below then releases what was opened and leaves
				// flashRunning false and the start image.
				camera = Camera.open();

				cameraParameters = camera.getParameters();
				try {
					// preview texture so the flash works without a SurfaceView
					previewTexture = new SurfaceTexture(0);
					camera.setPreviewTexture(previewTexture);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Marked running before the first toggle, so the next tap goes to stopFlash
				// instead of opening the camera again.
				flashRunning = true;
				startStopImage.setImageResource(R.drawable.flash_test_stop_test);
				// This first call runs directly and turns the light on; every later call comes
				// from flashToggleTask on the handler.
				toggleFlash();
			}

			catch (Exception e) {
				e.printStackTrace();
				stopFlash();
			}
		}
	}

	/**
	 * Works whether or not a test was started: the null checks skip release when no camera or
	 * texture exists, and removeCallbacks does nothing when no post is pending.
	 */
	private void stopFlash() {
		flashRunning = false;

		startStopImage.setImageResource(R.drawable.flash_test_start_test);
		handler.removeCallbacks(flashToggleTask);
		flashOnPhase = false;
		if (camera != null) {
			Log.d("Camera Released ...", "Camera Released ...");
			camera.release();
			camera = null;
		}
		if (previewTexture != null) {
			previewTexture.release();
			previewTexture = null;
		}
	}

	private void toggleFlash() {
		// On phase: apply the chosen mode and start preview, then schedule the off phase after
		// flashOnTime. With a null camera the flag still flips, so the loop keeps its timing
		// without touching hardware.
		if (!flashOnPhase) {
			if (camera != null) {

				if (isMedium1) {
					Log.d("FLASH_MODE_TORCH ...", "FLASH_MODE_TORCH ...");
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				}
				else {
					Log.d("FLASH_MODE_ON ...", "FLASH_MODE_ON ...");
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				}

				camera.setParameters(cameraParameters);
				camera.startPreview();

			}
			flashOnPhase = true;
			handler.postDelayed(flashToggleTask, flashOnTime); // Flash on time
		} else {
			// Off phase: only the flash mode is set to off, preview keeps running, and any
			// exception is swallowed so the loop still schedules the next on phase.
			try {
				if (camera != null) {
					Log.d("Flash Off ...", "Flash Off ...");
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(cameraParameters);
				}
			}
			catch (Exception e) {}
			flashOnPhase = false;
			handler.postDelayed(flashToggleTask, flashOffTime); // Flash Off Time
		}
	}

	/**
	 * Durations are written only on the two back paths, so leaving any other way keeps the
	 * previously stored values.
	 */
	public void back(View view) {
		savePreferences(); // save the shared Prefs
		stopFlash();
		finish();
	}

	@Override
	public void onBackPressed() {
		savePreferences(); // save the shared Prefs
		stopFlash();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopFlash();
	}

	private void savePreferences() {
		SelectionPrefs.getInstance(getApplicationContext()).setInt(
				"flashOnTime2", flashOnTime);
		SelectionPrefs.getInstance(getApplicationContext()).setInt(
				"flashOffTime2", flashOffTime);

	}
	
}
