package com.google.android.maps;

/** Stand-in for the Google Maps v1 add-on: moves its MapView's centre and zoom; nothing animates. */
public class MapController {
	GeoPoint center;
	int zoom;

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	/**
	 * Jumps at once; the real one animates.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
	}
}
