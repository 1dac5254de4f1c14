/*
 * Builds RainbowCompareActivity from a fresh AtomManager, then works its buttons, menu, dialogs,
 * bubble touches and lifecycle, checking dialogs, started intents, preferences and products.
 * Bubble tests give BolaSurfaceView a bitmap surface through Device, so its drawing thread runs
 * beside the test, which sleeps or polls and idles the main looper meanwhile. The dialog helpers
 * idle the looper after clicks and before fragment lookups so posted work has run.
 */
package com.belronix.rainbow.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belronix.rainbow.compare.ProductFragment.CATEGORY;
import com.belronix.rainbow.compare.dialog.WhatsNewDialogFragment;
import com.belronix.rainbow.compare.marketing.RainbowListMarketingDialog;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	ActivityController<RainbowCompareActivity> controller;
	RainbowCompareActivity activity;

	@Before
	public void setUp() throws Exception {
		// The AtomManager singleton is cleared before the activity is built, so the screen starts
		// with four empty products.
		Device.freshAtoms();
		start();
	}

	private void start() {
		// setup() runs create, start and resume and makes the window visible; calling start()
		// again later builds a second activity that reads the current preferences and installed
		// packages.
		controller = Robolectric.buildActivity(RainbowCompareActivity.class).setup();
		activity = controller.get();
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void click(DialogInterface dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		// AlertDialog buttons handle clicks through a message on the main looper, so this idle is
		// what runs the listener and the dismissal.
		Device.idle();
	}

	private Dialog fragmentDialog(String tag) {
		// A DialogFragment is added by a pending transaction, which must commit before
		// findFragmentByTag can see it.
		Device.idle();
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	@Test
	public void startShowsFourEmptyBubblesBottomBarHelpAndAd() throws Exception {
		BolaSurfaceView view = activity.bolaSurfaceView;
		Device.attachSurface(view);
		// 200 ms is about a dozen 16 ms frames for the drawing thread.
		Thread.sleep(200);
		// The window system destroys and at once recreates the surface, whose lockCanvas gives
		// null while it goes: the drawing thread starts again and outlives the null canvas.
		view.surfaceDestroyed(view.mHolder);
		// The override still sleeps 16 ms per call, so the thread loops at frame pace while every
		// canvas is null.
		view.mHolder = new Device.BitmapSurfaceHolder(1, 1) {
			@Override public Canvas lockCanvas() {
				super.lockCanvas();
				return null;
			}
		};
		view.surfaceCreated(view.mHolder);
		Thread.sleep(100);
		// After 100 ms of null canvases the thread must still be running.
		assertTrue(view.mThread.isAlive());
		Device.detachSurface(view);

		TreeSet<String> labels = new TreeSet<String>();
		for (Atom atom : activity.atomManager) {
			assertTrue(atom.hasDefaultUnitPrice());
			assertNotNull("drawn by the drawing thread", atom.timeDiff);
			// Empty products show their default name as the unit-price label; the TreeSet sorts
			// the four labels before they are compared in order.
			labels.add(atom.getDefaultUnitPriceStr());
		}
		assertEquals(Arrays.asList("Product A", "Product B", "Product C", "Product D"), Arrays.asList(labels.toArray()));
		for (int id : new int[] { R.id.layout_bottom_bar, R.id.btn_new, R.id.btn_rate, R.id.btn_rainbow_list, R.id.adView }) {
			assertTrue(activity.findViewById(id).isShown());
		}
		// Child 1 of the frame layout must be a shown ImageButton, the help button.
		View help = ((ViewGroup) activity.findViewById(R.id.frame_layout)).getChildAt(1);
		assertTrue(help instanceof ImageButton && help.isShown());
		// Starting the screen stores version code 1 under VERSION_CODE.
		assertEquals(1, Preferences.getInt(activity, "VERSION_CODE", 0));
	}

	@Test
	public void tapOnBubbleGrowsItAndOpensTheEditorOnItsProduct() throws Exception {
		BolaSurfaceView view = activity.bolaSurfaceView;
		Device.attachSurface(view);
		// 600 ms of drawing gives atom 2 its position before x and y are read as the tap point.
		Thread.sleep(600);
		Atom atom = activity.atomManager.getAtomById(2);
		float radius = atom.radius;
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP 50 ms apart at the bubble's center make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, atom.x, atom.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, atom.x, atom.y, 0));
		ShadowActivity.IntentForResult started = null;
		// The editor is not started at once after the tap: this polls up to 150 times 20 ms, 3
		// seconds, idling the main looper each turn so posted work can start it.
		for (int i = 0; i < 150 && started == null; i++) {
			Thread.sleep(20);
			Device.idle();
			started = shadowOf(activity).getNextStartedActivityForResult();
		}
		Device.detachSurface(view);

		assertNotNull("the editor is asked for", started);
		assertTrue(atom.radius > radius);
		assertEquals(RainbowCompareActivity.REQUEST_EDIT, started.requestCode);
		assertEquals(ProductEditActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(2, started.intent.getIntExtra(RainbowCompareActivity.ATOM_ID, -1));
		assertTrue(activity.isInputMode());
	}

	@Test
	public void resetButtonAsksThenClearsEveryProductOnYesOnly() {
		for (Atom atom : activity.atomManager) {
			// Every product is filled alike, so any product left unchanged or cleared shows up.
			Products.fill(atom, "Milk", 3, 2, "kg", CATEGORY.WEIGHT);
		}
		activity.findViewById(R.id.btn_new).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Reset all?", shadowOf(dialog).getTitle());
		// No closes the dialog and leaves all names as they were.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		for (Atom atom : activity.atomManager) {
			assertEquals("Milk", atom.getName());
		}

		activity.findViewById(R.id.btn_new).performClick();
		// Yes clears every product and returns the master category to DEFAULT.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		for (Atom atom : activity.atomManager) {
			Products.assertEmpty(atom);
		}
		assertEquals(CATEGORY.DEFAULT, activity.atomManager.getMasterCategory());
	}

	@Test
	public void longPressVibratesAndResetsOnlyThatProduct() {
		for (Atom atom : activity.atomManager) {
			Products.fill(atom, "Rice", 4, 2, "kg", CATEGORY.WEIGHT);
		}
		Atom pressed = activity.atomManager.getAtomById(1);
		long now = SystemClock.uptimeMillis();
		// A DOWN with no UP is a press that stays; no surface is attached here, so the bubble's x
		// and y are used as they stand.
		activity.bolaSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pressed.x, pressed.y, 0));
		// Advancing the main looper's clock 450 ms with the finger still down runs the delayed
		// long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));

		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The long press vibrates for 50 ms and asks before resetting.
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Reset this product?", shadowOf(dialog).getTitle());
		// Yes resets only the pressed product; the others keep "Rice".
		click(dialog, DialogInterface.BUTTON_POSITIVE);

		Products.assertEmpty(pressed);
		for (Atom atom : activity.atomManager) {
			if (atom != pressed) {
				assertEquals("Rice", atom.getName());
			}
		}
	}

	@Test
	public void rateButtonAndAboutRateOpenTheStorePage() {
		activity.findViewById(R.id.btn_rate).performClick();
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The rate button opens a view intent for this app's store page.
		assertEquals("market://details?id=com.belronix.rainbow.compare", intent.getDataString());

		activity.launchDialogAbout(activity);
		// The about dialog's Rate button opens the same page.
		activity.mDialogAbout.findViewById(R.id.dialog_about_rate).performClick();
		assertEquals("market://details?id=com.belronix.rainbow.compare", nextStarted().getDataString());
	}

	@Test
	public void menuAboutShowsTheAboutDialogThatClosesOnDismissAndOnPause() {
		// clickMenuItem returns true when the activity handled the menu item.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_about));
		Dialog about = activity.mDialogAbout;
		assertTrue(about.isShowing());
		assertEquals("About", shadowOf(about).getTitle());
		assertNotNull(((ImageView) about.findViewById(R.id.dialog_about_image)).getDrawable());
		assertEquals(activity.getString(R.string.dialog_app_about), ((TextView) about.findViewById(R.id.dialog_about_txt)).getText().toString());
		assertEquals("Rate", ((Button) about.findViewById(R.id.dialog_about_rate)).getText().toString());
		// The dismiss button closes the dialog; the second menu click below shows the same dialog
		// object again.
		about.findViewById(R.id.dialog_about_dismiss).performClick();
		assertFalse(about.isShowing());

		shadowOf(activity).clickMenuItem(R.id.menu_about);
		assertTrue(about.isShowing());
		// Pausing the activity closes the open about dialog.
		controller.pause();
		assertFalse(about.isShowing());
	}

	@Test
	public void rainbowListButtonShowsThePromoOrHidesWhenThatAppIsInstalled() {
		activity.findViewById(R.id.btn_rainbow_list).performClick();
		// The promo is a DialogFragment under RainbowListMarketingDialog.TAG whose dialog is an
		// AlertDialog.
		AlertDialog promo = (AlertDialog) fragmentDialog(RainbowListMarketingDialog.TAG);
		assertEquals("Do you shop?", shadowOf(promo).getTitle());
		assertEquals("Get it now", promo.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(promo, DialogInterface.BUTTON_POSITIVE);
		// The positive button opens the store page of the list app's package.
		assertEquals("market://details?id=com.belronix.rainbow.list", nextStarted().getDataString());

		Device.install("com.belronix.rainbow.list");
		// The screen is built again so it reads the package list afresh.
		start();
		assertEquals(View.GONE, activity.findViewById(R.id.btn_rainbow_list).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_bar_divider).getVisibility());
		// With the list button and divider gone, the rate button's layout weight becomes 0.8.
		assertEquals(0.8f, ((LinearLayout.LayoutParams) activity.findViewById(R.id.btn_rate).getLayoutParams()).weight, 0);
	}

	/** What a stand-in in stubs/ keeps of the calls it was given. */
	private static Object keptBy(Object stub, String fieldName) throws Exception {
		// getDeclaredField sees only fields declared by the object's own class, not inherited
		// ones, and setAccessible lets private ones be read.
		Field field = stub.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(stub);
	}

	@Test
	public void adViewGetsARequestUnlessTheUnlockerIsInstalled() throws Exception {
		View adView = activity.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, adView.getVisibility());
		// Without the unlocker the ad view is visible and has been given a request.
		assertNotNull(keptBy(adView, "mAdRequest"));

		Device.install("com.belronix.rainbow.list.unlocker");
		start();
		adView = activity.findViewById(R.id.adView);
		assertEquals(View.GONE, adView.getVisibility());
		// With the unlocker installed the rebuilt screen hides the ad view and never gives it a
		// request.
		assertNull(keptBy(adView, "mAdRequest"));
	}

	@Test
	public void stopReportsToAnalytics() throws Exception {
		controller.pause().stop();
		// Stopping must pass this very activity to EasyTracker, which keeps it as the stopped
		// activity.
		assertSame(activity, keptBy(EasyTracker.getInstance(), "mStoppedActivity"));
	}

	@Test
	public void savedStateRestoresProductsAndMasterCategory() throws Exception {
		// The result delivered below is answered to this editor intent.
		activity.launchProductInputActivity(1);
		Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
		Products.fill(activity.atomManager.getAtomById(1), "Flour", 3, 2, "kg", CATEGORY.WEIGHT);
		activity.atomManager.setMasterCategory(CATEGORY.WEIGHT);
		// The product and master category are set directly, and RESULT_OK makes the screen take
		// them up before its state is saved.
		shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, null);
		Bundle state = new Bundle();
		// The state is saved and the activity torn down, as when the system destroys it.
		controller.saveInstanceState(state).pause().stop().destroy();

		// Clearing the singleton again means the restored values must come from the saved Bundle.
		Device.freshAtoms();
		activity = Robolectric.buildActivity(RainbowCompareActivity.class).setup(state).get();
		Atom restored = activity.atomManager.getAtomById(1);
		assertEquals("Flour", restored.getName());
		// 3 for 2 kg gives a unit price of 1.5.
		assertEquals(1.5, restored.getUnitPrice(), 0);
		assertEquals("kg", restored.getUnit());
		assertEquals(CATEGORY.WEIGHT, activity.atomManager.getMasterCategory());
	}

	@Test
	public void helpButtonShowsWhatsThisWithDismiss() {
		((ViewGroup) activity.findViewById(R.id.frame_layout)).getChildAt(1).performClick();
		// The help button opens its dialog as a DialogFragment tagged HELP_DIAG.
		AlertDialog help = (AlertDialog) fragmentDialog("HELP_DIAG");
		assertTrue(help.isShowing());
		assertEquals("What's This?", shadowOf(help).getTitle());
		// The positive button closes the help dialog.
		click(help, DialogInterface.BUTTON_POSITIVE);
		assertFalse(help.isShowing());
	}

	@Test
	public void helpDialogShowsAgainAfterRecreation() {
		((ViewGroup) activity.findViewById(R.id.frame_layout)).getChildAt(1).performClick();
		// The idle commits the dialog's fragment before recreate, so the fragment manager saves it
		// with the activity state and shows it again afterwards.
		Device.idle();
		// recreate gives a new activity object, so the field is replaced before the lookup.
		activity = controller.recreate().get();
		AlertDialog help = (AlertDialog) fragmentDialog("HELP_DIAG");
		assertEquals("What's This?", shadowOf(help).getTitle());
		// The dialog's view is a TextView holding the help text.
		assertTrue(((TextView) shadowOf(help).getView()).getText().toString().startsWith("Each bubble"));
	}

	@Test
	public void backAsksBeforeExitUntilToldNotTo() {
		activity.onBackPressed();
		Dialog exit = activity.mDialogExitConfirmation;
		assertTrue(exit.isShowing());
		assertEquals("Exit?", shadowOf(exit).getTitle());
		// No closes the dialog and keeps the activity running.
		exit.findViewById(R.id.exit_confirmation_btn_no).performClick();
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		((CheckBox) exit.findViewById(R.id.exit_confirmation_cb)).setChecked(true);
		// Checking the box writes SHOW_EXIT_CONFIRMATION false at once, before Yes is pressed.
		assertFalse(Preferences.getBoolean(activity, BaseActivity.SHOW_EXIT_CONFIRMATION, true));
		exit.findViewById(R.id.exit_confirmation_btn_yes).performClick();
		assertTrue(activity.isFinishing());

		start();
		// With the preference off, a new screen finishes on back without building the dialog.
		activity.onBackPressed();
		assertNull(activity.mDialogExitConfirmation);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsDialogShowsAndStoresExitConfirmation() {
		activity.launchDialogSettings(activity);
		Dialog settings = activity.mDialogSettings;
		assertEquals("Settings", shadowOf(settings).getTitle());
		CheckBox box = (CheckBox) settings.findViewById(R.id.settings_exit_confirmation_cb);
		// The box mirrors SHOW_EXIT_CONFIRMATION, read with a default of true, and unchecking it
		// stores false at once.
		assertTrue(box.isChecked());
		box.setChecked(false);
		assertFalse(Preferences.getBoolean(activity, BaseActivity.SHOW_EXIT_CONFIRMATION, true));
		settings.findViewById(R.id.settings_btn_ok).performClick();
		assertFalse(settings.isShowing());

		activity.launchDialogSettings(activity);
		// The checkbox found earlier reads unchecked after the dialog is opened again.
		assertFalse(box.isChecked());
	}

	@Test
	public void whatsNewShowsTheReleaseNotes() {
		// The release notes from R.string.rel_notes are the dialog's TextView, in a DialogFragment
		// under WhatsNewDialogFragment.TAG.
		activity.showWhatsNew();
		AlertDialog whatsNew = (AlertDialog) fragmentDialog(WhatsNewDialogFragment.TAG);
		assertEquals("What's New", shadowOf(whatsNew).getTitle());
		TextView notes = (TextView) shadowOf(whatsNew).getView();
		assertEquals(activity.getString(R.string.rel_notes), notes.getText().toString());
		click(whatsNew, DialogInterface.BUTTON_POSITIVE);
		assertFalse(whatsNew.isShowing());
	}

	@Test
	public void moreAppsAndWebsiteOpenTheirPages() {
		// Both actions start view intents, one for the publisher's store search and one for a web
		// page.
		activity.moreApps();
		assertEquals("market://search?q=pub:Sample+Studio", nextStarted().getDataString());
		activity.gotoChakWebsite();
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.facebook.com/SampleStudio", intent.getDataString());
	}

	@Test
	public void hideBottomBarHidesIt() {
		// GONE, not INVISIBLE, so the hidden bar takes no layout space.
		activity.hideBottomBar();
		assertEquals(View.GONE, activity.findViewById(R.id.layout_bottom_bar).getVisibility());
	}
}
