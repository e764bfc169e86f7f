/*
 * Drives the counter app end to end under Robolectric, starting from the launcher activity that
 * the manifest declares. MainActivity stores the typed count and asks the system to start
 * NotificationService. startRequested then builds that service from the captured intent. Tests act
 * on the service by firing the PendingIntents attached to notification 126 and idling the main
 * looper. They then read the notification title, the action list, vibrator time, sounds and the
 * "shared" preferences file. Options are set in preferences before a service is created, since
 * creation reads them.
 */
package com.valratro.notificationRep;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaActionSound;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;

/** The app's jobs, run from the manifest's launcher activity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the app writes, so tests can seed options before creating a
	 * service and check counts after destroying it.
	 */
	final SharedPreferences pref = app.getSharedPreferences("shared", Context.MODE_PRIVATE);

	/**
	 * NotificationService.me is static and stays set after a test; clearing it keeps the
	 * running-service path in MainActivity from seeing a service left over from an earlier test.
	 */
	@After
	public void clearLiveService() {
		NotificationService.me = null;
	}

	MainActivity launch() {
		// Resolves the launcher intent from the manifest and asserts it names MainActivity, so the
		// tests also pin which activity is the entry point.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/** Types the count, presses the launch button and lets the system start the service it asks for. */
	ServiceController<NotificationService> startCounter(String typed) {
		MainActivity main = launch();
		main.uiEdit(R.id.counterValue).setText(typed);
		main.uiButt(R.id.buttonCreateWidget).performClick();
		assertTrue(main.isFinishing());
		return startRequested(NotificationService.class);
	}

	<T extends NotificationService> ServiceController<T> startRequested(Class<T> c) {
		// Takes the next intent the app passed to startService and checks its target class before
		// building the service from exactly that intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(c.getName(), started.getComponent().getClassName());
		// Flags 0 and start id 1 stand for a first, ordinary start.
		return Robolectric.buildService(c, started).create().startCommand(0, 1);
	}

	Notification shown() {
		// Every check reads notification id 126, the one the service posts.
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(126);
	}

	String title() {
		return shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	/**
	 * Sends the PendingIntent of each action whose title matches; a title with no match sends
	 * nothing.
	 */
	void press(String action) throws Exception {
		for (Notification.Action a : shown().actions) {
			if (a.title.toString().equals(action)) a.actionIntent.send();
		}
		// The sent intent is handled on the main looper, so it must be idled before the title or
		// vibrator are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String[] actions() {
		return Arrays.stream(shown().actions).map(a -> a.title.toString()).toArray(String[]::new);
	}

	int[] compactView() {
		return shown().extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS);
	}

	@Test
	public void mainScreenShowsLayoutAndSavesOptions() {
		MainActivity main = launch();
		assertNotNull(main.uiEdit(R.id.counterValue));
		ImageView icon = main.getWindow().getDecorView().findViewById(android.R.id.home);
		assertEquals(R.mipmap.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
		for (String key : new String[] {C.pResume_count, C.pMinusInCollapsed, C.pSpaceBetweenPM, C.pLongVibrate,
				C.pExtraAudioFeedack}) {
			// Every option key must already be saved as an explicit false just by opening the
			// screen, not merely be absent.
			assertEquals(key, Boolean.FALSE, pref.getAll().get(key));
		}
	}

	@Test
	public void launchStoresCountAndShowsNotification() {
		NotificationService service = startCounter("5").get();
		assertEquals(5, pref.getInt("counter1Value", -1));
		assertEquals(126, shadowOf(service).getLastForegroundNotificationId());
		// The typed 5 is stored under counter1Value, while the first notification is expected to
		// show "0".
		assertEquals("0", title());
		assertArrayEquals(new String[] {"quit_action", "reset_action", "minus_action", "plus_action"}, actions());
		// With both options off the actions are quit, reset, minus, plus, and only index 3 (plus)
		// shows in the collapsed view.
		assertArrayEquals(new int[] {3}, compactView());
	}

	@Test
	public void actionsCountAndVibrate() throws Exception {
		ShadowVibrator vibrator = shadowOf(app.getSystemService(android.os.Vibrator.class));
		startCounter("");
		press("plus_action");
		press("plus_action");
		assertEquals("2", title());
		// The minus action must vibrate for whatever longerVibration holds at that moment, here 30
		// ms, while reset vibrates 100 ms.
		NotificationService.longerVibration = 30;
		press("minus_action");
		assertEquals("1", title());
		assertEquals(30, vibrator.getMilliseconds());
		press("reset_action");
		assertEquals("0", title());
		assertEquals(100, vibrator.getMilliseconds());
	}

	@Test
	public void spacerActionOnlyRefreshes() throws Exception {
		pref.edit().putBoolean(C.pSpaceBetweenPM, true).commit();
		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		// With the spacer option on, a fifth action titled "null" sits between minus and plus.
		assertArrayEquals(new String[] {"quit_action", "reset_action", "minus_action", "null", "plus_action"}, actions());
		service.count = 7;
		// Pressing the spacer redraws with the current count, so setting count to 7 directly shows
		// "7" without any change to the count.
		press("null");
		assertEquals("7", title());
	}

	@Test
	public void quitStopsServiceAndDestroySavesCount() throws Exception {
		ServiceController<NotificationService> controller = startCounter("4");
		press("plus_action");
		press("quit_action");
		// Quit must both stop the service and take it out of the foreground.
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		assertTrue(shadowOf(controller.get()).isForegroundStopped());
		controller.destroy();
		assertNull(NotificationService.me);
		// Typed 4 and one plus press end as 1 in preferences, so destroy writes the live count,
		// not the typed one.
		assertEquals(1, pref.getInt("counter1Value", -1));
	}

	@Test
	public void dismissingNotificationStopsService() throws Exception {
		NotificationService service = startCounter("").get();
		// Dismissing the notification fires its delete intent, which is expected to stop the
		// service.
		shown().deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void launchWhileRunningUpdatesLiveCount() {
		startCounter("");
		// Set to 250 only to prove that launching again puts it back to 100.
		NotificationService.longerVibration = 250;
		MainActivity main = launch();
		main.uiEdit(R.id.counterValue).setText("9");
		main.uiButt(R.id.buttonCreateWidget).performClick();
		// While a service is live, the launch button writes the new count straight into
		// NotificationService.me and its notification instead of starting another service.
		assertEquals(9, NotificationService.me.count);
		assertEquals("9", title());
		assertEquals(100, NotificationService.longerVibration);
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(main.isFinishing());
	}

	@Test
	public void freeAppUnchecksEveryOptionWithToast() {
		MainActivity main = launch();
		int[] boxes = {R.id.resumeBox, R.id.minusInCollapsed, R.id.spaceBetweenPM, R.id.longerVibrate, R.id.audioFeedback};
		for (int id : boxes) {
			CheckBox box = main.uiCheck(id);
			// In this build each option box refuses to stay checked and shows one toast per click.
			box.performClick();
			assertFalse(box.isChecked());
		}
		assertEquals(boxes.length, ShadowToast.shownToastCount());
		assertEquals("Paid (pro) feature only, sorry", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void compactViewFollowsSpacerAndMinusOptions() {
		boolean[][] options = {{false, false}, {true, false}, {false, true}, {true, true}};
		// Worked case: the spacer moves plus from index 3 to 4, and the minus option adds index 2.
		// With both on the collapsed view holds 2, 3, 4, so the spacer at 3 is included.
		int[][] expected = {{3}, {4}, {2, 3}, {2, 3, 4}};
		for (int i = 0; i < options.length; i++) {
			pref.edit().putBoolean(C.pSpaceBetweenPM, options[i][0]).putBoolean(C.pMinusInCollapsed, options[i][1]).commit();
			Robolectric.buildService(NotificationService.class).create();
			assertArrayEquals(expected[i], compactView());
		}
	}

	@Test
	public void longVibrationAndSoundFollowOptions() throws Exception {
		pref.edit().putBoolean(C.pLongVibrate, true).putBoolean(C.pExtraAudioFeedack, true).commit();
		Robolectric.buildService(NotificationService.class).create();
		press("plus_action");
		assertEquals(250, shadowOf(app.getSystemService(android.os.Vibrator.class)).getMilliseconds());
		// With audio feedback on, plus plays SHUTTER_CLICK once and minus plays
		// START_VIDEO_RECORDING once.
		assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
		press("minus_action");
		assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.START_VIDEO_RECORDING));
	}

	@Test
	public void playStoreButtonsOpenPinnedMarketLinks() {
		MainActivity main = launch();
		int[] buttons = {R.id.rateApp, R.id.purchasePro, R.id.tryGesture};
		// Each button maps to the package id in the same position, opened as a market details link
		// in the store package.
		String[] apps = {"com.example.notificationrep", "com.example.notificationrep.pro", "com.example.bubbleCounter"};
		for (int i = 0; i < buttons.length; i++) {
			main.uiButt(buttons[i]).performClick();
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals("market://details?id=" + apps[i], opened.getDataString());
			assertEquals("com.android.vending", opened.getPackage());
		}
	}

	@Test
	public void noPlayStoreLinkOnTestLabDevice() {
		// With this system setting "true", the store buttons start no activity at all.
		Settings.System.putString(app.getContentResolver(), "firebase.test.lab", "true");
		MainActivity main = launch();
		main.uiButt(R.id.rateApp).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void secondCounterKeepsItsOwnKey() throws Exception {
		MainActivity main = launch();
		main.uiEdit(R.id.counterValue).setText("3");
		// Starts the second service class directly; it must be declared in the manifest for
		// getServiceInfo to succeed.
		main.createNotification(NotificationService2.class);
		assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, NotificationService2.class), 0));
		ServiceController<NotificationService2> controller = startRequested(NotificationService2.class);
		press("plus_action");
		controller.destroy();
		// The second service keeps its count under counter2Value, while the typed 3 stays under
		// counter1Value.
		assertEquals(1, pref.getInt("counter2Value", -1));
		assertEquals(3, pref.getInt("counter1Value", -1));
	}
}
