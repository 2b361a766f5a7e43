/*
 * Shows the "more" screen, whose four image buttons each start something different. Update opens a
 * fixed web page, trying the stock browser first. Feedback and about open in-app screens with no
 * transition animation, and share sends a plain-text recommendation through ACTION_SEND. onCreate
 * marks this screen's own tab in the shared button bar before passing the activity to
 * ButtonBar.setButtonBar. The back key opens an exit dialog, and analytics sessions follow
 * onResume and onPause.
 */
package com.quavitro.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.quavitro.publicButtonBar.ButtonBar;
import com.mobclick.android.MobclickAgent;

public class moreActivity extends Activity implements View.OnClickListener {
	private ImageButton btn_update;
	private ImageButton btn_feedback;
	private ImageButton btn_about;
	private ImageButton btn_share;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreactivity);

		// This screen's tab in the bar is disabled and given its pressed image, so it shows as the
		// current screen and can't be tapped again.
		findViewById(R.id.btn_more).setEnabled(false);
		if (!findViewById(R.id.btn_more).isEnabled())
			findViewById(R.id.btn_more)
					.setBackgroundResource(R.drawable.btn_more_pressed);
		ButtonBar.setButtonBar(this);

		btn_update = (ImageButton) findViewById(R.id.button_update);
		btn_feedback = (ImageButton) findViewById(R.id.button_feedback);
		btn_about = (ImageButton) findViewById(R.id.button_about);
		btn_share = (ImageButton) findViewById(R.id.button_share);

		// One listener, this activity, serves all four buttons; onClick tells them apart by view
		// id.
		btn_update.setOnClickListener(this);
		btn_feedback.setOnClickListener(this);
		btn_about.setOnClickListener(this);
		btn_share.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_update:
			// Opens the update page in the stock browser
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://mp.coupon-maker.example"));
			// Pins the component to the stock browser; if that activity is not installed, any
			// browser opens the page.
			intent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// Clearing the component makes the intent implicit again, so the second
				// startActivity lets the system pick any handler for the URL.
				intent.setComponent(null);
				startActivity(intent);
			}
			break;

		case R.id.button_feedback:
			Intent intentFeedback = new Intent(this, FeedbackActivity.class);
			startActivity(intentFeedback);
			// Called right after startActivity, this turns off the open animation for the new
			// screen.
			this.overridePendingTransition(0, 0);
			break;
		case R.id.button_share:
			// No chooser is wrapped around the intent, so the system alone decides how the target
			// app is picked.
			Intent itmsg = new Intent(Intent.ACTION_SEND);
			itmsg.putExtra(Intent.EXTRA_TEXT,
					"hi,我正在使用一款软件叫券宝盒，可以下载很多电子优惠券，推荐你试试。下载地址 http://www.coupon-maker.example/portal/wp-content/plugins/download-monitor/download.php?id=1");
			itmsg.setType("text/plain");
			startActivity(itmsg);
			break;
		case R.id.button_about:
			Intent intentAbout = new Intent(this, AboutActivity.class);
			startActivity(intentAbout);
			this.overridePendingTransition(0, 0);
			break;
		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press opens the dialog; repeat events from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ButtonBar.setExitDlg(this);
			return false;
		}
		return false;
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with MobclickAgent.onPause below so the analytics session follows this screen's
	    // visible time.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
