/*
 * Shows each ringer-mode flash setting as an on or off image, flips a setting when its image is
 * tapped, and opens the flash test screen.
 */
package com.renlazo.flashoncallsms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Switches for flashing in the silent, vibrate and normal ringer modes, and the way into the flash
 * test.
 */
public class SettingsScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_screen);
		showSwitch((ImageView) findViewById(R.id.silentOnOff), "isFlashOnSilent2");
		showSwitch((ImageView) findViewById(R.id.vibrationOnOff), "isFlashOnVibration2");
		showSwitch((ImageView) findViewById(R.id.normalOnOff), "isFlashOnNormal2");
	}

	/**
	 * Takes the tapped view, which is the switch image itself, as click handlers do.
	 */
	public void silentOnOff(View view) {
		flipSwitch((ImageView) view, "isFlashOnSilent2", "Flash in Silent Mode");
	}

	public void vibrationOnOff(View view) {
		flipSwitch((ImageView) view, "isFlashOnVibration2", "Flash in Vibrate Mode");
	}

	public void normalOnOff(View view) {
		flipSwitch((ImageView) view, "isFlashOnNormal2", "Flash in Normal Mode");
	}

	public void flashTest(View view) {
		startActivity(new Intent(getApplicationContext(),
				FlashTestActivity.class));
	}

	/**
	 * Reads, negates and saves the setting, then redraws from the saved value. An unset setting
	 * reads on, so the first tap on the silent switch turns it off and shows "Flash in Silent Mode
	 * Off ..".
	 */
	private void flipSwitch(ImageView image, String key, String name) {
		boolean on = !SelectionPrefs.getInstance(getApplicationContext())
				.getBoolean(key);
		SelectionPrefs.getInstance(getApplicationContext()).setBoolean(key, on);
		showSwitch(image, key);
		Toast.makeText(getApplicationContext(), name + (on ? " On .." : " Off .."),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * The image follows the stored value, so after a flip it shows what was saved.
	 */
	private void showSwitch(ImageView image, String key) {
		if (SelectionPrefs.getInstance(getApplicationContext()).getBoolean(key)) {
			image.setImageResource(R.drawable.on_button);
		} else {
			image.setImageResource(R.drawable.off_button);
		}
	}
}
