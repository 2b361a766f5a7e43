/*
 * Base class for the Robolectric tests: before each test it boots the stub device and server, then
 * offers helpers that start the home screen at a location, follow started intents, click, tap list
 * rows, read text and answer the latest alert dialog. Every helper that acts ends with
 * Device.settle, so background work and posted messages finish before the test checks state. Tests
 * that change server fields do so before calling startHome.
 */
package com.quavitro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavitro.activity.MyApplication;
import com.quavitro.activity.homeActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.CouponServer;
import stub.Device;

/** A phone with the stand-in server and a clean /sdcard, and the steps a user takes on it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	/**
	 * Degrees passed to Device.fix; the tests use the Nanjing point for a city that is online and
	 * the Guangzhou point for one that is not.
	 */
	protected static final double NANJING_LAT = 32.0603, NANJING_LNG = 118.7969;
	protected static final double GUANGZHOU_LAT = 23.1291, GUANGZHOU_LNG = 113.2644;
	protected CouponServer server;
	protected Application app;

	@Before
	public void boot() throws Exception {
		// Runs before every test and returns the server whose fields a test may change before the
		// app starts.
		server = Device.boot();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Casts the Robolectric application, so this throws ClassCastException unless the manifest
	 * names MyApplication.
	 */
	protected MyApplication state() {
		return (MyApplication) app;
	}

	/** Taps the icon, reports a network fix there and waits for the home screen. */
	protected homeActivity startHome(double latitude, double longitude) throws Exception {
		ActivityController<homeActivity> home = Device.launch();
		// The fix arrives after launch, so the start code receives a location while it is already
		// running.
		Device.fix(latitude, longitude);
		Device.settle();
		return home.get();
	}

	/** The screen that the given one started: checks its class, then creates and shows it. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so a second call yields the next
		// started intent or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The screen is built from the very intent the app started, so its extras reach onCreate
		// as the app set them.
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		Device.settle();
		return screen;
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Device.settle();
	}

	protected static void tapItem(Activity screen, int id, int position) {
		AdapterView<?> list = screen.findViewById(id);
		// performItemClick needs a row view, so a fresh one is made from the adapter; the position
		// is also passed as the row id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		Device.settle();
	}

	protected static int shown(Activity screen, int grid) {
		return ((AdapterView<?>) screen.findViewById(grid)).getAdapter().getCount();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message() {
		// String.valueOf turns a missing message into the text "null" rather than throwing.
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	protected static void press(int button) {
		dialog().getButton(button).performClick();
		Device.settle();
	}

	protected static final int OK = DialogInterface.BUTTON_POSITIVE;
}
