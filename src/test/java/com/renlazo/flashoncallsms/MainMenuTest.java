/*
 * Robolectric tests of the main menu and the exit screen. They cover launch counting for the
 * rating prompt, the torch button and its camera release, share and store links, the back-button
 * exit flow and the order of exit tiles.
 */
package com.renlazo.flashoncallsms;

import static com.renlazo.flashoncallsms.TestSupport.app;
import static com.renlazo.flashoncallsms.TestSupport.camera;
import static com.renlazo.flashoncallsms.TestSupport.flashMode;
import static com.renlazo.flashoncallsms.TestSupport.imageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private MainMenuActivity launch() {
		// Uses the package's launcher intent, as a tap on the home-screen icon would deliver it.
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(MainMenuActivity.class, launcher).setup().get();
	}

	private String nextStartedLink() {
		return shadowOf(app()).getNextStartedActivity().getDataString();
	}

	@Test
	public void launcherOpensTheMainMenuWithItsAdsAndAsksForARatingFromTheFifthLaunch() {
		// Launches one to four stay below the prompt threshold, so no dialog is shown yet.
		for (int i = 1; i < 5; i++) {
			launch();
		}
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		// The fifth launch shows the rating dialog and the ad views.
		MainMenuActivity menu = launch();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.adView).getVisibility());
		assertEquals(1, ((LinearLayout) menu.findViewById(R.id.llForFacebookLike)).getChildCount());

		AlertDialog rater = (AlertDialog) ShadowDialog.getLatestDialog();
		// Later leaves the stop flag unset, so the sixth launch asks again and two dialogs have
		// been shown.
		rater.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestSupport.idleFor(0);
		launch();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idleFor(0);
		// Rate opens the store page for this package and sets the stop flag, so the seventh launch
		// adds no dialog.
		assertEquals("market://details?id=com.renlazo.flashoncallsms", nextStartedLink());
		launch();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void lightButtonTurnsTheTorchOnAndOffAndBackReleasesIt() {
		MainMenuActivity menu = launch();
		ImageView light = (ImageView) menu.findViewById(R.id.flashLight);
		// The first tap selects torch mode and shows the lit icon.
		light.performClick();
		Camera camera = camera(menu);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(camera));
		assertEquals(R.drawable.btn_flight_light_on, imageOf(light));

		// The second tap releases the camera and restores the unlit icon.
		light.performClick();
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(R.drawable.btn_flight_light_off, imageOf(light));

		light.performClick();
		camera = camera(menu);
		// The back control must release a lit camera and finish the menu.
		menu.findViewById(R.id.back).performClick();
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(menu.isFinishing());

		ActivityController<MainMenuActivity> rotated = Robolectric.buildActivity(MainMenuActivity.class).setup();
		rotated.get().findViewById(R.id.flashLight).performClick();
		camera = camera(rotated.get());
		// Recreating the activity, as on rotation, must release the camera it held.
		rotated.recreate();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void shareSendsTheStoreLinkAsPlainText() {
		launch().findViewById(R.id.shareApp).performClick();
		// Share sends plain text that ends with the store link.
		Intent share = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
				"https://play.google.com/store/apps/details?id=com.renlazo.flashoncallsms"));
	}

	@Test
	public void moreAppsAndRateOpenMarketLinksFromTheMainMenuAndTheHomeScreen() {
		// Both screens must route the same two controls to the same store links.
		for (Activity screen : new Activity[] { launch(), Robolectric.setupActivity(HomeScreenActivity.class) }) {
			screen.findViewById(R.id.moreApp).performClick();
			assertEquals("market://search?q=pub:Renlazo+Apps", nextStartedLink());
			screen.findViewById(R.id.rate).performClick();
			assertEquals("market://details?id=com.renlazo.flashoncallsms", nextStartedLink());
		}
	}

	@Test
	public void setAlertsOpensTheHomeScreenWhereAdsAreAllowed() {
		MainMenuActivity menu = launch();
		menu.findViewById(R.id.setAlerts).performClick();
		assertEquals(HomeScreenActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		// The app's own package is allowed ads, but a listed system package is not.
		assertTrue(AppExclusionList.isAdAllowed(menu, menu.getPackageName()));
		assertFalse(AppExclusionList.isAdAllowed(menu, "com.android.systemui"));
	}

	private IntentForResult pressBack(MainMenuActivity menu) {
		// Back does not finish the menu at once. It starts the exit screen for a result, and that
		// request is returned here.
		menu.onBackPressed();
		return shadowOf(menu).getNextStartedActivityForResult();
	}

	/** Frames follow the clock here, so the tiles' endless zoom runs only as time passes. */
	private ExitActivity openExit(Intent intent) {
		ShadowChoreographer.setPaused(true);
		return Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
	}

	@Test
	public void backShowsExitTilesThatOpenTheStoreAndExitClosesTheMainMenu() {
		MainMenuActivity menu = launch();
		IntentForResult exitRequest = pressBack(menu);
		ExitActivity exit = openExit(exitRequest.intent);
		ImageView tile = (ImageView) exit.findViewById(R.id.imageViewAdOne);
		assertEquals(R.drawable.ad_calculator, imageOf(tile));
		Animation zoomIn = tile.getAnimation();
		// Ending the zoom must start a new animation on the tile, so the zoom keeps going.
		exit.onAnimationEnd(zoomIn);
		assertTrue(tile.getAnimation() != zoomIn);
		// Tapping the first tile opens its store page.
		tile.performClick();
		assertEquals("market://details?id=com.renlazo.powerfulcalculatorunitconvertor", nextStartedLink());

		exit.findViewById(R.id.imageViewCancel).performClick();
		// Cancel returns RESULT_CANCEL, and the menu stays open when it receives it.
		assertEquals(ExitActivity.RESULT_CANCEL, shadowOf(exit).getResultCode());
		shadowOf(menu).receiveResult(exitRequest.intent, ExitActivity.RESULT_CANCEL, null);
		assertFalse(menu.isFinishing());

		exitRequest = pressBack(menu);
		exit = openExit(exitRequest.intent);
		// Exit's result makes the menu finish with no camera held.
		exit.findViewById(R.id.imageViewExit).performClick();
		shadowOf(menu).receiveResult(exitRequest.intent, shadowOf(exit).getResultCode(), null);
		assertTrue(menu.isFinishing());
		assertNull(camera(menu));
	}

	@Test
	public void exitTilesStepByThreeAndWrapAfterTwentyNine() {
		int[] firstTiles = { R.drawable.ad_calculator, R.drawable.ad_dots, R.drawable.ad_pengben,
				R.drawable.ad_sms_collection, R.drawable.ad_transparent_scr, R.drawable.ad_photo_back,
				R.drawable.ad_call_tracker, R.drawable.ad_analog_clock, R.drawable.ad_app_lock, R.drawable.ad_2048 };
		// Each new exit screen must show the next drawable in this list on its first tile, so the
		// starting tile carries over between openings. The fourth tile stays clickable.
		for (int tile : firstTiles) {
			ExitActivity exit = openExit(null);
			assertEquals(tile, imageOf((ImageView) exit.findViewById(R.id.imageViewAdOne)));
			assertTrue(exit.findViewById(R.id.imageViewAdFour).isClickable());
		}
	}
}
