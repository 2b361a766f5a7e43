/*
 * Covers the start from launch to home screen: the city it settles on (by fix, by the user's
 * choice, by a saved name, or the universal file for a city the server lacks), the city database
 * file it downloads, the one-time purge of expired coupons and their images, and the errors that
 * end with the screen finishing. Each test sets up the stub server, preferences or files before
 * launching.
 */
package com.quavitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.quavitro.activity.R;
import com.quavitro.activity.homeActivity;
import com.quavitro.service.PostionService;

import org.junit.Test;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import stub.Device;

/** The start, the city it settles on, the city file, the purge and the errors. */
public class StartTest extends AppCase {
	/**
	 * The yyyy-MM-dd form makes text comparison with expiredDate follow date order.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Test
	public void startFindsTheCityByLocationAndShowsItsHomeScreen() throws Exception {
		// Version 0 is not newer, so no update dialog should be showing at the end.
		server.clientVersion = 0;
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);

		assertEquals("券宝盒V1.0", home.getTitle().toString());
		assertEquals("南京", home.getSharedPreferences("quavitro_sp", 0).getString("city", null));
		assertTrue(state().cityAliveFlag);
		// The city file is named by the city's English name plus the data version.
		assertTrue(new File("/sdcard/quavitro/db/nanjing1.0").exists());
		assertEquals("1. 欢迎使用券宝盒,南京热门优惠每周更新 2. 紫金影城观影券限时发放 ", text(home, R.id.bulltinText));
		// Four items each: the grids start showing only their first row.
		assertEquals(4, shown(home, R.id.gridViewHotTrader));
		assertEquals(4, shown(home, R.id.gridViewHotCoupon));
		assertTrue(new File("/sdcard/quavitro/image/trader/images_trader").exists());
		assertEquals(PostionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(state().checkedUpdate);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void withoutAFixTheUserChoosesTheCityAfterFifteenSeconds() throws Exception {
		homeActivity home = Device.<homeActivity>launch().get();
		// No fix is reported; settle waits up to 30000 ms of device time for the city chooser,
		// shown after 15 seconds without a location.
		assertTrue(Device.settle(() -> dialog() != null && "请选择所在城市".equals(shadowOf(dialog()).getTitle()), 30000));
		dialog().onBackPressed();
		// Back does not dismiss the chooser; a city must be picked.
		assertTrue(dialog().isShowing());
		// Item 1 is Shanghai, whose latitude is then stored as the location.
		shadowOf(dialog()).clickOnItem(1);
		Device.settle();

		assertEquals("上海", home.getSharedPreferences("quavitro_sp", 0).getString("city", null));
		assertEquals("1. 上海优惠上线 ", text(home, R.id.bulltinText));
		assertEquals("31.2304", home.getSharedPreferences("quavitro_sp", 0).getString("latitude", null));
	}

	@Test
	public void withoutAFixOrACityListTheStartFailsAsAFailedDownloadDoes() throws Exception {
		// With table requests failing there is no city list, so the start ends with the same error
		// as a failed file download.
		server.failTables = true;
		homeActivity home = Device.<homeActivity>launch().get();
		assertTrue(Device.settle(() -> dialog() != null && "下载数据包失败!请检查网络连接".equals(message()), 30000));
		press(OK);
		assertTrue(home.isFinishing());
	}

	@Test
	public void savedCityMatchesByEnglishNameIgnoringCase() throws Exception {
		// A saved SHANGHAI matches the city's English name regardless of case, so the shanghai2.0
		// file is fetched without a fix.
		app.getSharedPreferences("quavitro_sp", 0).edit().putString("city", "SHANGHAI").commit();
		Device.launch();
		Device.settle();
		assertTrue(new File("/sdcard/quavitro/db/shanghai2.0").exists());
		assertTrue(state().cityAliveFlag);
	}

	@Test
	public void aCityTheServerLacksTakesTheOtherRow() throws Exception {
		homeActivity other = startHome(GUANGZHOU_LAT, GUANGZHOU_LNG);
		assertEquals("广州", other.getSharedPreferences("quavitro_sp", 0).getString("city", null));
		// For a city the server lacks, the universal file is used and the city is marked not
		// online.
		assertTrue(new File("/sdcard/quavitro/db/universal1.0").exists());
		assertFalse(state().cityAliveFlag);
		assertEquals("1. 您所在城市即将上线,敬请期待 ", text(other, R.id.bulltinText));
	}

	@Test
	public void firstStartPurgesExpiredRowsAndImagesOnlyOnce() throws Exception {
		new File("/sdcard/quavitro/db_download").mkdirs();
		// Saved coupons: one row expired long ago and one far in the future, with images named by
		// the same dates.
		SQLiteDatabase saved = SQLiteDatabase.openOrCreateDatabase("/sdcard/quavitro/db_download/download_db", null);
		saved.execSQL("CREATE TABLE coupon_download(id INTEGER, couponName TEXT, expiredDate TEXT)");
		for (String date : new String[] {"2000-01-01", "2999-01-01"}) {
			ContentValues row = new ContentValues();
			row.put("couponName", date);
			row.put("expiredDate", date);
			saved.insert("coupon_download", null, row);
		}
		saved.close();
		File coupons = new File("/sdcard/quavitro/image/coupon/");
		coupons.mkdirs();
		new File(coupons, "2000-01-01@images_old").createNewFile();
		new File(coupons, "2999-01-01@images_new").createNewFile();

		startHome(NANJING_LAT, NANJING_LNG);
		SQLiteDatabase db = state().db;
		// After the first start no expired coupon remains in the city file, leaving 6 coupons and
		// 12 front page items.
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "coupon", "expiredDate<?", new String[] {TODAY}));
		assertEquals(6, DatabaseUtils.queryNumEntries(db, "coupon"));
		assertEquals(12, DatabaseUtils.queryNumEntries(db, "frontpage_trader_coupon"));
		// Of the two saved coupons, only the future one is kept, and only its image survives.
		assertEquals(1, DatabaseUtils.queryNumEntries(state().dbDownload, "coupon_download"));
		assertFalse(new File(coupons, "2000-01-01@images_old").exists());
		assertTrue(new File(coupons, "2999-01-01@images_new").exists());

		new File(coupons, "2000-01-01@images_old").createNewFile();
		Device.launch();
		Device.settle();
		// The second launch does not purge again, so the recreated old image stays.
		assertTrue(new File(coupons, "2000-01-01@images_old").exists());
	}

	@Test
	public void noNetworkShowsTheErrorAndOkCloses() throws Exception {
		// A null active network makes the start show the no-network error.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		homeActivity home = Device.<homeActivity>launch().get();
		assertEquals("无网络连接!请开启网络连接", message());
		press(OK);
		assertTrue(home.isFinishing());
	}

	@Test
	public void cityFileDownloadFailureShowsTheErrorAndOkCloses() throws Exception {
		server.failCityFiles = true;
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);
		assertEquals("下载数据包失败!请检查网络连接", message());
		press(OK);
		assertTrue(home.isFinishing());
		// After the failure MyApplication holds no alive city list.
		assertEquals(null, state().aliveCitys);
	}
}
