/*
 * Checks the two map screens: the around map, centred on the device fix with one marker per
 * branch, and the branch map of one headquarters reached from a hot trader. Tapping a marker fills
 * a bubble view, the map's first child, and makes it visible; on the around map a click on that
 * bubble opens the trader screen. The points compared with the map are built the same way as the
 * app's, as integer microdegrees.
 */
package com.quavitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.quavitro.activity.CityBranchActivity;
import com.quavitro.activity.R;
import com.quavitro.activity.TraderActivity;
import com.quavitro.activity.aroundActivity;
import com.quavitro.activity.homeActivity;

import org.junit.Test;

import stub.Device;

/** The around map and a headquarters' branch map, their markers and bubbles. */
public class MapTest extends AppCase {

	private static GeoPoint point(double latitude, double longitude) {
		// GeoPoint takes microdegrees, so 32.0603 becomes about 32060300; the cast truncates, and
		// the same input always gives the same point for assertEquals.
		return new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
	}

	/** Taps the map on the marker at that point; returns the bubble. */
	private static View tapMarker(MapView map, GeoPoint at) {
		// The markers are expected as the first overlay; onTap returns true only when a marker
		// lies at the tapped point.
		Overlay markers = map.getOverlays().get(0);
		assertTrue(markers.onTap(at, map));
		View bubble = map.getChildAt(0);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		return bubble;
	}

	@Test
	public void aroundShowsEveryBranchAndTheBubbleLeadsToItsTrader() throws Exception {
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);
		click(home, R.id.btn_around);
		aroundActivity around = next(home, aroundActivity.class);
		MapView map = around.findViewById(R.id.map_view);
		assertEquals(point(NANJING_LAT, NANJING_LNG), map.getMapCenter());
		// Five markers, one for every Nanjing branch in the stub data.
		assertEquals(5, ((ItemizedOverlay<?>) map.getOverlays().get(0)).size());

		// A new fix while the screen is open moves the map centre to it.
		Device.fix(32.05, 118.78);
		assertEquals(point(32.05, 118.78), map.getMapCenter());

		View bubble = tapMarker(map, point(32.0209, 118.7889));
		assertEquals("秦淮面馆夫子庙店", text(around, R.id.map_bubbleTitle));
		assertEquals("南京市秦淮区贡院街2号", text(around, R.id.map_bubbleText));
		bubble.performClick();
		TraderActivity trader = next(around, TraderActivity.class);
		assertEquals("秦淮面馆夫子庙店", text(trader, R.id.traderName));
		assertEquals("南京市秦淮区贡院街2号", text(trader, R.id.traderAddress));
		assertEquals("夫子庙旁的老面馆,皮肚面和小笼包。", text(trader, R.id.traderDescription));
		// The trader's map button finishes the trader screen, which returns to the map beneath it.
		click(trader, R.id.buttonMap);
		assertTrue(trader.isFinishing());
	}

	@Test
	public void cityBranchMapShowsTheBranchesOfOneHeadquarters() throws Exception {
		homeActivity home = startHome(NANJING_LAT, NANJING_LNG);
		tapItem(home, R.id.gridViewHotTrader, 0);
		TraderActivity trader = next(home, TraderActivity.class);
		click(trader, R.id.buttonBrunch);
		CityBranchActivity branches = next(trader, CityBranchActivity.class);
		MapView map = branches.findViewById(R.id.map_view_city);
		// Two markers: the branches of the headquarters behind the first hot trader.
		assertEquals(2, ((ItemizedOverlay<?>) map.getOverlays().get(0)).size());

		tapMarker(map, point(32.0051, 118.7316));
		assertEquals("金陵小馆河西店", text(branches, R.id.map_bubbleTitle));
		assertEquals("南京市建邺区江东中路98号", text(branches, R.id.map_bubbleText));
		// Tapping a marker also centres the map on that marker.
		assertEquals(point(32.0051, 118.7316), map.getMapCenter());
	}
}
