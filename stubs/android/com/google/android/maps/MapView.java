package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps v1 add-on: holds the centre, zoom, overlays and child views placed
 * at map points. No tiles are drawn; children are laid out at the top left.
 */
public class MapView extends ViewGroup {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	/**
	 * Ignored; the real view shows zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children go to the top left whatever point their LayoutParams name, unlike the real
		// view, which places them at that map point.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight());
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
