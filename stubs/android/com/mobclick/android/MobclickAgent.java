package com.mobclick.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK, which no registry serves: every call only logs what the app
 * would have reported.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void setReportPolicy(int policy) {
		Log.i(TAG, "report policy " + policy);
	}

	public static void onEvent(Context context, String event, String label) {
		Log.i(TAG, "event " + event + ": " + label);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}
}
