/*
 * Follows hot items from the home grids into the trader and coupon screens and checks what they
 * show: names, images, prices, the dial intent, the branch link and the coupon list. Saving a
 * coupon writes one row with an eight-character code into the download database, disables the
 * button and marks the coupon as saved when it is opened again; the downloaded list then opens
 * that coupon with its code and deletes it. Prices and summaries stored as negative or -1 mean
 * absent, and the tests check how each screen renders them.
 */
package com.quavitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavitro.activity.CityBranchActivity;
import com.quavitro.activity.CouponActivity;
import com.quavitro.activity.CouponZoomActivity;
import com.quavitro.activity.R;
import com.quavitro.activity.TraderActivity;
import com.quavitro.activity.downloadActivity;
import com.quavitro.activity.homeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.Device;

/** Trader and coupon screens, saving a coupon and the saved list. */
public class TraderCouponTest extends AppCase {

	/**
	 * Taps the hot coupon at that grid position and returns the coupon screen it starts.
	 */
	private CouponActivity openHotCoupon(homeActivity home, int position) {
		tapItem(home, R.id.gridViewHotCoupon, position);
		return next(home, CouponActivity.class);
	}

	@Test
	public void hotTraderShowsItsHeadquartersCouponsPhoneAndBranches() throws Exception {
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);
		tapItem(home, R.id.gridViewHotTrader, 0);
		TraderActivity trader = next(home, TraderActivity.class);

		assertEquals("金陵小馆", text(trader, R.id.traderName));
		assertEquals("南京本帮菜馆,主营盐水鸭和鸭血粉丝汤。", text(trader, R.id.traderDescription));
		assertNotNull(((ImageView) trader.findViewById(R.id.traderImage)).getDrawable());
		ListView coupons = trader.findViewById(R.id.listViewCoupon);
		// Two coupons belong to this headquarters, so the no-coupon notice is hidden.
		assertEquals(2, coupons.getAdapter().getCount());
		assertEquals(View.GONE, trader.findViewById(R.id.noCoupon).getVisibility());

		click(trader, R.id.buttonTelphone);
		Intent dial = shadowOf(trader).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the stored phone number as a tel: URI.
		assertEquals("tel:02584711888", dial.getDataString());

		click(trader, R.id.buttonBrunch);
		// The branch intent carries the headquarters name for the branch map to filter by.
		assertEquals("金陵小馆", shadowOf(trader).getNextStartedActivity().getStringExtra("hqName"));

		tapItem(trader, R.id.listViewCoupon, 0);
		CouponActivity coupon = next(trader, CouponActivity.class);
		assertEquals("金陵小馆双人套餐", text(coupon, R.id.couponName));
	}

	@Test
	public void traderWithoutPhoneSaysSoAndHidesBranchesWhenTheCityIsNotOnLine() throws Exception {
		homeActivity home = startHome(GUANGZHOU_LAT, GUANGZHOU_LNG);
		tapItem(home, R.id.gridViewHotTrader, 0);
		TraderActivity trader = next(home, TraderActivity.class);
		// In a city that is not online the branch button is hidden, and a trader with no phone
		// gets a message instead of a dial intent.
		assertEquals(View.INVISIBLE, trader.findViewById(R.id.buttonBrunch).getVisibility());
		click(trader, R.id.buttonTelphone);
		assertEquals("暂无此商家电话", message());
		assertNull(shadowOf(trader).getNextStartedActivity());
	}

	@Test
	public void hotCouponShowsItselfAndIsSavedOnce() throws Exception {
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);
		CouponActivity coupon = openHotCoupon(home, 0);
		// The expiry is read from the screen's field, so the test needs no fixed date.
		String expiry = coupon.expiredDate;
		assertEquals("金陵小馆双人套餐", text(coupon, R.id.couponName));
		// The coupon screen pads the original price with three trailing spaces.
		assertEquals("原价:128.0   ", text(coupon, R.id.originalPrice));
		assertEquals("现价:88.0", text(coupon, R.id.presentPrice));
		assertEquals("有效期：" + expiry, text(coupon, R.id.expiredDate));
		assertEquals("优惠券说明:凭券享双人套餐,节假日通用。", text(coupon, R.id.couponSummary));
		assertNotNull(((ImageView) coupon.findViewById(R.id.couponImageSmall)).getDrawable());
		assertNotNull(((ImageView) coupon.findViewById(R.id.couponImage)).getDrawable());
		assertEquals(View.GONE, coupon.findViewById(R.id.progress_bar).getVisibility());

		Button save = coupon.findViewById(R.id.buttonDownloadCoupon);
		save.performClick();
		// the tap returns before the id's reply, which the UI thread does not wait for
		assertEquals("收藏", save.getText().toString());
		// The button is disabled at once, but its text changes only when the code arrives.
		assertFalse(save.isEnabled());
		Device.settle();
		assertEquals("收藏优惠券成功,已放入已下载页面", ShadowToast.getTextOfLatestToast());
		assertEquals("已收藏", save.getText().toString());
		assertFalse(save.isEnabled());
		Cursor row = state().dbDownload.rawQuery("SELECT couponName, couponDownloadId FROM coupon_download", null);
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals("金陵小馆双人套餐", row.getString(0));
		// The saved row's code has eight characters.
		assertEquals(8, row.getString(1).length());

		// Opening the same coupon again finds it saved and shows the saved label.
		assertEquals("已收藏", ((Button) openHotCoupon(home, 0).findViewById(R.id.buttonDownloadCoupon)).getText().toString());

		click(coupon, R.id.buttonShare);
		CouponZoomActivity zoom = next(coupon, CouponZoomActivity.class);
		// The zoom screen gets the cached image name, expiry@images_coupon, and its page embeds
		// that file in an img tag.
		assertEquals(expiry + "@images_coupon", zoom.getIntent().getStringExtra("fileName"));
		WebView page = (WebView) ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<img src=\"" + expiry + "@images_coupon\">"));
	}

	@Test
	public void negativePricesAndSummaryMinusOneShowNothing() throws Exception {
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);
		CouponActivity coupon = openHotCoupon(home, 1);
		assertEquals("金陵小馆八折券", text(coupon, R.id.couponName));
		// A negative price and a summary of -1 render as empty text.
		assertEquals("", text(coupon, R.id.originalPrice));
		assertEquals("", text(coupon, R.id.presentPrice));
		assertEquals("", text(coupon, R.id.couponSummary));

		tapItem(home, R.id.gridViewHotTrader, 0);
		TraderActivity trader = next(home, TraderActivity.class);
		ListView coupons = trader.findViewById(R.id.listViewCoupon);
		Map<?, ?> priced = (Map<?, ?>) coupons.getAdapter().getItem(0);
		Map<?, ?> unpriced = (Map<?, ?>) coupons.getAdapter().getItem(1);
		// The list rows pad the original price with four spaces; a coupon without prices shows the
		// bare original label and an empty present price.
		assertEquals("原价:128.0    ", priced.get("original"));
		assertEquals("现价:88.0", priced.get("present"));
		assertEquals("原价", unpriced.get("original"));
		assertEquals("", unpriced.get("present"));

		// The grid is expanded first, since position 4 lies beyond the first row of four.
		click(home, R.id.buttonHotTrader);
		tapItem(home, R.id.gridViewHotTrader, 4);
		coupons = next(home, TraderActivity.class).findViewById(R.id.listViewCoupon);
		Map<?, ?> presentOnly = (Map<?, ?>) coupons.getAdapter().getItem(0);
		assertEquals("原价", presentOnly.get("original"));
		assertEquals("现价:45.0", presentOnly.get("present"));
	}

	@Test
	public void savedCouponIsListedOpenedWithItsCodeAndDeleted() throws Exception {
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);
		click(openHotCoupon(home, 2), R.id.buttonDownloadCoupon);
		// The code saved with the coupon, checked later on the reopened screen.
		String code = DatabaseUtils.stringForQuery(state().dbDownload, "SELECT couponDownloadId FROM coupon_download", null);

		// The downloaded list is built directly, reading the same download database.
		ActivityController<downloadActivity> list = Robolectric.buildActivity(downloadActivity.class).setup();
		ListView rows = list.get().getListView();
		assertEquals(1, rows.getAdapter().getCount());
		tapItem(list.get(), android.R.id.list, 0);
		CouponActivity coupon = next(list.get(), CouponActivity.class);
		assertEquals("秦淮面馆满50减10", text(coupon, R.id.couponName));
		assertEquals("优惠券码:" + code, text(coupon, R.id.couponDownloadId));
		Button delete = coupon.findViewById(R.id.buttonDownloadCoupon);
		// Opened from the saved list, the save button becomes a delete button.
		assertEquals("删除", delete.getText().toString());

		click(coupon, R.id.buttonDownloadCoupon);
		assertEquals("已删除", delete.getText().toString());
		assertEquals(0, DatabaseUtils.queryNumEntries(state().dbDownload, "coupon_download"));
		// Pausing, stopping and restarting the list reloads it, which now finds no rows.
		list.pause().stop().restart();
		Device.settle();
		assertEquals(0, list.get().getListView().getAdapter().getCount());
	}
}
