/*
 * Shows an exit screen with four pulsing promotional images plus exit and cancel buttons. Each
 * launch advances a counter kept in private preferences, and that counter picks a window of four
 * consecutive entries from the parallel image and package arrays. Tapping an image opens the store
 * details page for the package at the same index. The buttons finish the activity with RESULT_EXIT
 * or RESULT_CANCEL, which the caller receives as the result.
 */
package com.renlazo.flashoncallsms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class ExitActivity extends Activity implements AnimationListener
{

	/**
	 * Result codes passed to setResult for the activity that launched this screen.
	 */
	public static int							RESULT_EXIT		= 52441;
	public static int							RESULT_CANCEL	= 52442;
	public static int							RESULT_MORE_APPS= 52443;

	private ImageView							adViewOne;
	private ImageView							adViewTwo;
	private ImageView							adViewThree;
	private ImageView							adViewFour;

	private ImageView							exitButton;
	private ImageView							cancelButton;

	private Animation							zoomInAnimation;
	private Animation							zoomOutAnimation;

	/**
	 * Package names kept in the same order as adImages, so index i in both arrays refers to the
	 * same entry.
	 */
	private String[] adPackages = {"com.renlazo.game2048",
	 "com.renlazo.powerfulcalculatorunitconvertor",
	  "com.renlazo.colorstriplivewallpaper",
	   "com.renlazo.connectingdots",
	    "com.renlazo.sokoban", 
	    "com.bhimaapps.photoblur",
	     "com.bhimaapps.smscollection",
	      "com.bhimaapps.transparentscreen",
	       "com.renlazo.siminfo",
	        "com.renlazo.photobackground",
	         "com.bhimaapps.mobilenumbertraker",
	          "com.bhimaapps.callernamespeaker",
	           "com.bhimaapps.analogclock",
	            "com.bhimaapps.applock",
	             "com.bhimaapps.photopencilsketchfree",
	              "com.bhimaapps.lovelivewallpaper",
	               "com.bhimaapps.smspopupspeaker",
	                "com.bhimaapps.mobilenumbertraker" };

	
	private int[]								adImages;
	/**
	 * Rotation offset; half of it, rounded down, is the first array index shown.
	 */
	private long								adCounter		= 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);

		adImages = new int[] { R.drawable.ad_2048, R.drawable.ad_calculator,R.drawable.ad_color_strip,R.drawable.ad_dots,
				R.drawable.ad_pengben,R.drawable.ad_photo_blur,R.drawable.ad_sms_collection,R.drawable.ad_transparent_scr,
				R.drawable.ad_sim_info,R.drawable.ad_photo_back,R.drawable.ad_call_tracker, R.drawable.ad_caller_name, R.drawable.ad_analog_clock,
				R.drawable.ad_app_lock, R.drawable.ad_pencil_sketch, R.drawable.ad_my_name, R.drawable.ad_taking_sms, R.drawable.ad_call_tracker};

		SharedPreferences prefs = getSharedPreferences("ExitActivity", MODE_PRIVATE);
		Editor editor = prefs.edit();
		// The stored count grows by 3 on each launch and wraps to 0 once it would pass 29, so it
		// runs 3, 6, ..., 27, 0, 3 and so on. The largest value, 27, gives base index 13 and a
		// last index of 16, which stays inside the 18-entry arrays.
		adCounter = prefs.getLong("exit_ad_count", 0) + 3;
		if (adCounter <= 29)
		{
			editor.putLong("exit_ad_count", adCounter);
			
		}
		else
		{
			adCounter = 0;
			editor.putLong("exit_ad_count", adCounter);
			
		}
		// commit writes synchronously, so the new count is stored before the images are chosen
		// below.
		editor.commit();

		zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
		zoomInAnimation.setAnimationListener(this);
		zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
		zoomOutAnimation.setAnimationListener(this);

		adViewOne = (ImageView) findViewById(R.id.imageViewAdOne);
		adViewTwo = (ImageView) findViewById(R.id.imageViewAdTwo);
		adViewThree = (ImageView) findViewById(R.id.imageViewAdThree);
		adViewFour = (ImageView) findViewById(R.id.imageViewAdFour);

		// Example: a stored 6 gives adCounter 9 and a base of 9 / 2 = 4, so images 4 to 7 are
		// shown.
		adViewOne.setImageResource(adImages[(int) (adCounter / 2) + 0]);
		adViewTwo.setImageResource(adImages[(int) (adCounter / 2) + 1]);
		adViewThree.setImageResource(adImages[(int) (adCounter / 2) + 2]);
		adViewFour.setImageResource(adImages[(int) (adCounter / 2) + 3]);

		// All four views share one animation object, and onAnimationEnd alternates zoom in and
		// zoom out to keep them pulsing.
		adViewOne.startAnimation(zoomInAnimation);
		adViewTwo.startAnimation(zoomInAnimation);
		adViewThree.startAnimation(zoomInAnimation);
		adViewFour.startAnimation(zoomInAnimation);

		exitButton = (ImageView) findViewById(R.id.imageViewExit);
		cancelButton = (ImageView) findViewById(R.id.imageViewCancel);

		setupClickListeners();

	}

	/**
	 * Opens the store details page for the package through an ACTION_VIEW intent with a market:
	 * URI.
	 */
	private void openMarket(String packageName)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	private void setupClickListeners()
	{
		adViewOne.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Uses the same index as the image set in onCreate, so each tap opens the page for
				// the image that is shown.
				openMarket(adPackages[(int) (adCounter / 2) + 0]);
			}
		});

		adViewTwo.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				openMarket(adPackages[(int) (adCounter / 2) + 1]);
			}
		});

		adViewThree.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				openMarket(adPackages[(int) (adCounter / 2) + 2]);
			}
		});

		adViewFour.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				openMarket(adPackages[(int) (adCounter / 2) + 3]);
			}
		});

		exitButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_EXIT);
				finish();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_CANCEL);
				finish();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Ping-pongs the two animations: the end of zoom in starts zoom out on every view, and the end
	 * of zoom out starts zoom in, so the cycle never stops while the screen is open.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (animation == zoomInAnimation)
		{
			adViewOne.startAnimation(zoomOutAnimation);
			adViewTwo.startAnimation(zoomOutAnimation);
			adViewThree.startAnimation(zoomOutAnimation);
			adViewFour.startAnimation(zoomOutAnimation);
		}
		if (animation == zoomOutAnimation)
		{
			adViewOne.startAnimation(zoomInAnimation);
			adViewTwo.startAnimation(zoomInAnimation);
			adViewThree.startAnimation(zoomInAnimation);
			adViewFour.startAnimation(zoomInAnimation);
		}

	}

	@Override
	public void onAnimationRepeat(Animation arg0)
	{
	}

	@Override
	public void onAnimationStart(Animation arg0)
	{
	}


}
