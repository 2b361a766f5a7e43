/*
 * Checks the home screen after a start: the hot grids expand and collapse, the tab bar chains the
 * four screens, Back asks before closing, and the update dialog either downloads the package and
 * offers it for install or is dismissed. Tests that want the update dialog raise
 * server.clientVersion to 2 before starting, so the start's version check finds a newer client.
 */
package com.quavitro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.quavitro.activity.R;
import com.quavitro.activity.aroundActivity;
import com.quavitro.activity.downloadActivity;
import com.quavitro.activity.homeActivity;
import com.quavitro.activity.moreActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The hot grids' toggles, the tab bar and Back, and the update check. */
public class HomeTest extends AppCase {

	@Test
	public void hotButtonsToggleBetweenTheFirstRowAndTheFullGrid() throws Exception {
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);
		click(home, R.id.buttonHotTrader);
		click(home, R.id.buttonHotCoupon);
		// With both buttons clicked, each grid shows 6 items instead of the 4 of its first row;
		// clicking the trader button again collapses that grid alone and leaves the coupon grid at
		// 6.
		assertEquals(6, shown(home, R.id.gridViewHotTrader));
		assertEquals(6, shown(home, R.id.gridViewHotCoupon));
		click(home, R.id.buttonHotTrader);
		assertEquals(4, shown(home, R.id.gridViewHotTrader));
		assertEquals(6, shown(home, R.id.gridViewHotCoupon));
	}

	@Test
	public void tabBarSwitchesScreens() throws Exception {
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);
		click(home, R.id.btn_more);
		// Each tab click finishes the current screen, so each hop is checked by the class of the
		// next started intent.
		assertTrue(home.isFinishing());
		moreActivity more = next(home, moreActivity.class);
		click(more, R.id.btn_download);
		downloadActivity download = next(more, downloadActivity.class);
		click(download, R.id.btn_around);
		aroundActivity around = next(download, aroundActivity.class);
		// The last hop back to home is checked from its intent alone; no new home screen is built.
		click(around, R.id.btn_home);
		assertEquals(homeActivity.class.getName(), shadowOf(around).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aroundIsRefusedWhenTheCityIsNotOnLine() throws Exception {
		homeActivity home = startHome(GUANGZHOU_LAT, GUANGZHOU_LNG);
		click(home, R.id.btn_around);
		// Guangzhou is not an online city, so the around tab shows this dialog, starts no screen
		// and leaves home running.
		assertEquals("您所在城市没有上线,无法使用附近地图功能", message());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());
	}

	@Test
	public void backAsksAndConfirmClosesTheDatabasesAndTheScreen() throws Exception {
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出吗?", message());
		press(OK);
		assertTrue(home.isFinishing());
		// Confirming must close both databases held by MyApplication and clear aliveCitys, not
		// only finish the screen.
		assertFalse(state().db.isOpen());
		assertFalse(state().dbDownload.isOpen());
		assertNull(state().aliveCitys);
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		server.clientVersion = 2;
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);
		assertEquals("有可用更新", shadowOf(dialog()).getTitle().toString());
		press(OK);

		File apk = new File(Environment.getExternalStorageDirectory(), "quavitro.apk");
		// The saved package must match the stub server's file byte for byte; the install intent
		// then views that file with the package MIME type, and one notification is left.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/quavitro.apk").toPath()), Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk.getAbsolutePath(), install.getData().toString());
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).size());
	}

	@Test
	public void declinedUpdateOnlyDismisses() throws Exception {
		server.clientVersion = 2;
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);
		// The neutral button declines: the dialog closes, no intent starts and no package file is
		// written.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "quavitro.apk").exists());
	}
}
