/*
 * Shows the about layout and reports each resume and pause to MobclickAgent, so the time this
 * screen is visible is counted between those two calls.
 */
package com.quavitro.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mobclick.android.MobclickAgent;

public class AboutActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutactivity);
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this); 
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this); 
	}
}
