/*
 * Keeps one selected POI. setPOI clears the old selection, asks the listeners for a marker bitmap
 * and a popup View, and redraws. draw shows them only on the POI's floor: the marker stands on the
 * POI and the popup is drawn at its own left and top. onTap acts only on ACTION_UP. It first
 * offers the tap to a clickable view in the popup, then yields within TOUCH_SLOP of any POILayer
 * point, and otherwise selects the POI that MapView.poiAt finds.
 */
package com.jalbemex.frm.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalbemex.common.model.POI;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.PointInfo;

/**
 * The selected POI: a marker from OnPOITappedListener and a popup View from
 * OnTapPOIDrawListener, drawn where the app laid it out. A tap in the popup clicks the view under
 * it; a tap on a map shape with a POI number, away from the markers of the POI layers, selects
 * that POI.
 */
public class TapPOILayer extends MapLayer {

	public interface OnPOITappedListener {
		Bitmap onPOITapped(POI poi);
	}

	public interface OnTapPOIDrawListener {
		View onTapPOIDraw(POI poi);
	}

	private OnPOITappedListener tappedListener;
	private OnTapPOIDrawListener drawListener;
	private POI poi;
	private Bitmap marker;
	private View popup;

	public TapPOILayer(MapView mapView) {
		super(mapView);
	}

	public void setOnPOITappedListener(OnPOITappedListener listener) {
		tappedListener = listener;
	}

	public void setOnTapPOIDrawListener(OnTapPOIDrawListener listener) {
		drawListener = listener;
	}

	public POI getPOI() {
		return poi;
	}

	public void setPOI(POI poi) {
		// Clearing first means a null POI leaves no stale marker or popup behind.
		destroyLayer();
		this.poi = poi;
		if (poi != null) {
			// A missing listener simply means no marker or no popup is drawn.
			marker = tappedListener == null ? null : tappedListener.onPOITapped(poi);
			popup = drawListener == null ? null : drawListener.onTapPOIDraw(poi);
		}
		mapView.refreshMap();
	}

	@Override
	public void destroyLayer() {
		poi = null;
		marker = null;
		popup = null;
	}

	@Override
	public void draw(Canvas canvas) {
		if (poi == null || !onShownFloor(poi.getBuildId(), poi.getFloor())) {
			return;
		}
		if (marker != null) {
			PointInfo p = mapView.fromLocation(new Location(poi.getX(), poi.getY()));
			canvas.drawBitmap(marker, p.getX() - marker.getWidth() / 2, p.getY() - marker.getHeight(), null);
		}
		if (popup != null) {
			canvas.save();
			// Draws in the popup's own coordinates, then restores the canvas for the layers drawn
			// afterwards.
			canvas.translate(popup.getLeft(), popup.getTop());
			popup.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		// Bounds are tested in view pixels. When no child has a click listener, returning false
		// lets lower layers have the tap.
		if (popup != null && x >= popup.getLeft() && x < popup.getRight() && y >= popup.getTop() && y < popup.getBottom()) {
			View child = childAt(popup, x - popup.getLeft(), y - popup.getTop());
			return child != null && child.performClick();
		}
		for (MapLayer layer : mapView.getLayers()) {
			if (layer instanceof POILayer) {
				for (POI p : ((POILayer) layer).getPoiList()) {
					PointInfo s = mapView.fromLocation(new Location(p.getX(), p.getY()));
					// Checks a square of ±20 px around every POILayer point. Returning false
					// leaves the tap to other layers and keeps the current selection.
					if (Math.abs(s.getX() - x) <= MapView.TOUCH_SLOP && Math.abs(s.getY() - y) <= MapView.TOUCH_SLOP) {
						return false;
					}
				}
			}
		}
		// A tap on no numbered shape returns false and keeps the current selection.
		POI hit = mapView.poiAt(x, y);
		if (hit != null) {
			setPOI(hit);
			return true;
		}
		return false;
	}

	/**
	 * Searches depth-first from the last child, which is drawn on top, making coordinates relative
	 * to each child. It returns the deepest view under the point that has a click listener, then
	 * falls back to the group itself, or null.
	 */
	private static View childAt(View view, float x, float y) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View c = group.getChildAt(i);
				if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) {
					View inner = childAt(c, x - c.getLeft(), y - c.getTop());
					if (inner != null) {
						return inner;
					}
				}
			}
		}
		return view.hasOnClickListeners() ? view : null;
	}
}
