/*
 * Exercises code below the screens: the position service, the per-table sync calls against the
 * stub hub, and parentActivity's tab buttons. The service test moves the clock between fixes and
 * reads what each fix leaves in the quavitro_sp preferences and under the onReceive log tag. The
 * sync test first downloads a city file, empties its tables, then lets each table class refill its
 * own table from the server.
 */
package com.quavitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.quavitro.activity.R;
import com.quavitro.db.CouponTable;
import com.quavitro.db.DBVersionTable;
import com.quavitro.db.FrontPageBulletinTable;
import com.quavitro.db.FrontPageTraderCouponTable;
import com.quavitro.db.TraderBranchTable;
import com.quavitro.db.TraderHqTable;
import com.quavitro.net.Net;
import com.quavitro.parentActivity.parentActivity;
import com.quavitro.service.PostionService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import stub.CouponServer;
import stub.Device;

/** The position service, the table sync calls and the tab base screen. */
public class PartsTest extends AppCase {

	@Test
	public void serviceStoresEveryFixBroadcastsItAndGeocodesEveryFifth() throws Exception {
		// started twice, as each start of the home screen does
		ServiceController<PostionService> service = Robolectric.buildService(PostionService.class).create().startCommand(0, 1).startCommand(0, 2);
		SharedPreferences sp = app.getSharedPreferences("quavitro_sp", 0);
		for (int i = 1; i <= 5; i++) {
			// The clock moves 15 minutes before each fix; all five fixes are stored, with index
			// counting 1 to 5.
			ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
			Device.fix(NANJING_LAT + 0.02 * i, NANJING_LNG);
			Device.settle();
			assertEquals(Double.toString(NANJING_LAT + 0.02 * i), sp.getString("latitude", null));
			assertEquals(Double.toString(NANJING_LNG), sp.getString("longitude", null));
			assertEquals(i, sp.getInt("index", 0));
			// Only the fifth fix gets a geocoded city; the first four leave city unset.
			assertEquals(i == 5 ? "南京市" : null, sp.getString("city", null));
			assertEquals(i, ShadowLog.getLogsForTag("onReceive").size());
		}
		assertEquals("中国江苏省南京市玄武区中山路1号", sp.getString("address", null));
		// After destroy, a further fix is not received, so the log count stays at 5.
		service.destroy();
		Device.fix(NANJING_LAT, NANJING_LNG);
		Device.settle();
		assertEquals(5, ShadowLog.getLogsForTag("onReceive").size());
	}

	@Test
	public void syncCallsFillTheCityFileWithTheServersTables() throws Exception {
		// getFile saves the hub's Nanjing file under the name sync, the path opened next.
		assertTrue(Net.getFile(CouponServer.HUB + "/db/nanjing", "sync"));
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/sdcard/quavitro/db/sync", null, SQLiteDatabase.OPEN_READWRITE);
		String[] tables = {"coupon", "frontpage_bul", "frontpage_trader_coupon", "trader_branch", "trader_hq"};
		for (String table : tables) {
			// Emptied first, so every row counted below comes from getTable.
			db.delete(table, null, null);
		}
		new CouponTable(db).getTable();
		new FrontPageBulletinTable(db).getTable();
		new FrontPageTraderCouponTable(db).getTable();
		new TraderBranchTable(db).getTable();
		new TraderHqTable(db).getTable();
		// Expected row counts, in the same order as tables.
		long[] rows = {7, 2, 13, 5, 6};
		for (int i = 0; i < tables.length; i++) {
			assertEquals(tables[i], rows[i], DatabaseUtils.queryNumEntries(db, tables[i]));
		}
		// A trader with no phone is stored as the text -1.
		assertEquals("-1", DatabaseUtils.stringForQuery(db, "SELECT hqPhone FROM trader_hq WHERE hqName='玄武茶社'", null));

		assertTrue(new DBVersionTable(db).getTable());
		assertEquals(5, DatabaseUtils.queryNumEntries(db, "nj_database_version", "dbVersion=1.0", null));
		server.failTables = true;
		// A failed fetch leaves the version table empty rather than keeping the five rows from
		// before.
		assertFalse(new DBVersionTable(db).getTable());
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "nj_database_version"));
	}

	/** A screen that sets the tab bar layout, as parentActivity asks of its subclasses. */
	public static class TabScreen extends parentActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// The layout is set before super.onCreate, so parentActivity can find the tab buttons
			// as it sets them up.
			setContentView(R.layout.publicbar);
			super.onCreate(savedInstanceState);
		}
	}

	@Test
	public void parentTabButtonsSetTheTitle() {
		TabScreen screen = Robolectric.buildActivity(TabScreen.class).setup().get();
		int[] buttons = {R.id.btn_home, R.id.btn_around, R.id.btn_download, R.id.btn_more};
		String[] titles = {"home", "around", "download", "more"};
		for (int i = 0; i < buttons.length; i++) {
			// Each tab button sets the screen title to its tab's name.
			screen.findViewById(buttons[i]).performClick();
			assertEquals(titles[i], screen.getTitle().toString());
		}
	}
}
