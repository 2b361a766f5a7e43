package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Stand-in for the Google Maps v1 add-on: a list of markers that the subclass hands over through
 * size() and createItem(), read again on each populate(). No marker is drawn.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final ArrayList<Item> items = new ArrayList<Item>();

	/**
	 * The default marker is ignored; the real overlay draws it for every item that has no marker
	 * of its own.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Sets the marker's bounds so that the middle of its bottom edge lies on the point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on the map at p: the item standing at that point takes it. */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// A tap hits an item only when p equals its point exactly, while the real overlay
		// hit-tests the drawn marker around the tap.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getPoint().equals(p)) {
				return onTap(i);
			}
		}
		return false;
	}
}
