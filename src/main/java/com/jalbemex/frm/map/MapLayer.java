package com.jalbemex.frm.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A layer drawn over the map, in the order it was added; taps reach the top layer first.
 */
public abstract class MapLayer {

	protected final MapView mapView;

	public MapLayer(MapView mapView) {
		this.mapView = mapView;
	}

	public abstract void draw(Canvas canvas);

	/**
	 * Returns true when the layer used the event, so that the layers below do not get it.
	 */
	public boolean onTap(MotionEvent event) {
		return false;
	}

	public void destroyLayer() {
	}

	protected boolean onShownFloor(String buildId, String floor) {
		return mapView.getBuildId().equals(buildId) && mapView.getFloor().equals(floor);
	}
}
