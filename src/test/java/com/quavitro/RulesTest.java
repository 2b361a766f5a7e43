/*
 * Pins two file rules the start relies on: needUpdateDB decides by a file named from the city and
 * the version, and Net.getImage caches each download under a name derived from the image path and
 * a prefix, reading later calls from the cache.
 */
package com.quavitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.quavitro.net.Net;
import com.quavitro.util.FileUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** The rules the start rests on: when the city file is current, and the image cache. */
public class RulesTest extends AppCase {

	@Test
	public void cityFileIsCurrentOnlyWithTheSameVersion() throws Exception {
		new File("/sdcard/quavitro").mkdirs();
		FileUtil files = new FileUtil();
		// No file named nanjing1.0 yet, so an update is needed.
		assertTrue(files.needUpdateDB("nanjing", "1.0"));

		File current = new File(FileUtil.DB_SAVE_DIR, "nanjing1.0");
		current.createNewFile();
		assertFalse(files.needUpdateDB("nanjing", "1.0"));
		assertTrue(current.exists());

		// A different version still needs an update, and the call deletes the existing nanjing1.0
		// file.
		assertTrue(files.needUpdateDB("nanjing", "2.0"));
		assertFalse(current.exists());
	}

	@Test
	public void imagesAreDownloadedOnceThenReadFromTheCache() throws Exception {
		new File("/sdcard/quavitro").mkdirs();
		assertEquals(96, Net.getImage("images/trader.png", "").getWidth());
		// images/trader.png is cached as images_trader: the slash becomes an underscore and the
		// extension is dropped; an empty prefix adds nothing.
		File logo = new File(FileUtil.LOGO_SAVE_DIR, "images_trader");
		assertTrue(logo.exists());
		assertEquals(64, Net.getImage("images/coupon_small.png", "2030-01-01").getHeight());
		// A non-empty prefix is joined to the cache name with @.
		assertTrue(new File(FileUtil.COUPON_SAVE_DIR, "2030-01-01@images_coupon_small").exists());

		// Overwriting the cached file with a 3 by 3 image shows that the next call reads the
		// cache, not the server.
		try (FileOutputStream out = new FileOutputStream(logo)) {
			Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(3, Net.getImage("images/trader.png", "").getWidth());
	}
}
