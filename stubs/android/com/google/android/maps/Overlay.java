package com.google.android.maps;

/** Stand-in for the Google Maps v1 add-on: something laid over the map that may take a tap. */
public abstract class Overlay {
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
