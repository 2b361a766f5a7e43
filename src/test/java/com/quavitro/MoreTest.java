/*
 * Walks the more screen's four buttons in a single run: update opens a fixed page in the stock
 * browser, feedback loads a web page whose URL carries the current city, share sends plain text
 * naming the app, and about shows product info. It then turns on activity checking and registers
 * another browser for the update URL, and expects the update page to be sent without an explicit
 * component.
 */
package com.quavitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.quavitro.activity.AboutActivity;
import com.quavitro.activity.FeedbackActivity;
import com.quavitro.activity.R;
import com.quavitro.activity.homeActivity;
import com.quavitro.activity.moreActivity;

import org.junit.Test;

import java.net.URLEncoder;

/** The more screen's update page, feedback, share and about. */
public class MoreTest extends AppCase {

	@Test
	public void moreOpensUpdatePageFeedbackShareAndAbout() throws Exception {
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);
		click(home, R.id.btn_more);
		moreActivity more = next(home, moreActivity.class);

		click(more, R.id.button_update);
		Intent page = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://mp.coupon-maker.example", page.getDataString());
		// The first update intent names the stock browser's package explicitly.
		assertEquals("com.android.browser", page.getComponent().getPackageName());

		click(more, R.id.button_feedback);
		FeedbackActivity feedback = next(more, FeedbackActivity.class);
		// The city is GB2312-encoded into the query, so the expected URL is built with the same
		// encoding rather than written out.
		assertEquals("http://www.coupon-host.example/feedBack.action?pageSize=10&pageNo=1&origination=Andriod&city="
				+ URLEncoder.encode("南京", "gb2312"), shadowOf((WebView) feedback.findViewById(R.id.webView)).getLastLoadedUrl());

		click(more, R.id.button_share);
		Intent share = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("券宝盒"));

		click(more, R.id.button_about);
		AboutActivity about = next(more, AboutActivity.class);
		assertNotNull(about.findViewById(R.id.productInfo));

		// without the stock browser, the page opens in the browser there is
		shadowOf(app).checkActivities(true);
		// With checking on, the only activity that resolves the URL is the one registered here.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browse";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://mp.coupon-maker.example")), browser);
		click(more, R.id.button_update);
		page = shadowOf(more).getNextStartedActivity();
		assertEquals("http://mp.coupon-maker.example", page.getDataString());
		// With no component, the page opens in whichever browser resolves the URL.
		assertNull(page.getComponent());
	}
}
