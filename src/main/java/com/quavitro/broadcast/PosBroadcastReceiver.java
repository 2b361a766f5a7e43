/*
 * Receives a broadcast and only writes a fixed message to the error log; the intent is never read.
 */
package com.quavitro.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PosBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("onReceive", "1231212121");
	}
	

}
