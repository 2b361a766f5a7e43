/*
 * Base activity that finds the shared bottom-bar buttons and attaches click handlers that only
 * change the window title to a label. Lookups run straight after super.onCreate, so a subclass
 * must set a content view with these ids before calling this onCreate, or findViewById returns
 * null and setting listeners throws.
 */
package com.quavitro.parentActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.quavitro.activity.R;

public class parentActivity extends Activity {
	protected ImageButton btn_home;
	protected ImageButton btn_around;
	protected ImageButton btn_download;
	protected ImageButton btn_otherplace;
	protected ImageButton btn_more;
	
	/**
	 * Created in onCreate and null before it runs.
	 */
	protected View.OnClickListener homeListener = null;
	protected View.OnClickListener aroundListener = null;
	protected View.OnClickListener downloadListener = null;
	protected View.OnClickListener otherplaceListener = null;
	protected View.OnClickListener moreListener = null;
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//setview  need inherited this class
		
		btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_around = (ImageButton)findViewById(R.id.btn_around);
		btn_download = (ImageButton)findViewById(R.id.btn_download);
		btn_more = (ImageButton)findViewById(R.id.btn_more);
		
		homeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTitle("home");
			}
		};
		aroundListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTitle("around");
			}
		};
		downloadListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTitle("download");
			}
		};
		otherplaceListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTitle("otherplace");
			}
		};
		moreListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTitle("more");
			}
		};
		// The home, around, download and more buttons must be present in the layout; only
		// otherplace is null-checked.
		btn_home.setOnClickListener(homeListener);
		btn_around.setOnClickListener(aroundListener);
		btn_download.setOnClickListener(downloadListener);
		// btn_otherplace is never looked up
		if (btn_otherplace != null)
			btn_otherplace.setOnClickListener(otherplaceListener);
		btn_more.setOnClickListener(moreListener);
	}
	
}
