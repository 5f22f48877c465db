/*
 * Keeps a list of POIs and, on each draw, draws one shared icon for those on MapView's shown
 * building and floor. Nothing is drawn while the icon is null. TapPOILayer reads this list to
 * leave taps near these markers alone.
 */
package com.jalbemex.frm.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.jalbemex.common.model.POI;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.PointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * POIs of the shown floor drawn with the layer's icon, its lower middle on the POI.
 */
public class POILayer extends MapLayer {

	private final List<POI> poiList = new ArrayList<POI>();
	private Bitmap poiIcon;

	public POILayer(MapView mapView) {
		super(mapView);
	}

	public POILayer(MapView mapView, Bitmap bitmap) {
		super(mapView);
		poiIcon = bitmap;
	}

	public void setPoiIcon(Bitmap bitmap) {
		poiIcon = bitmap;
	}

	public List<POI> getPoiList() {
		return poiList;
	}

	/**
	 * Appends without checking, so duplicates are kept and drawn twice.
	 */
	public void addPoiList(List<POI> list) {
		poiList.addAll(list);
	}

	public void removePoi(POI poi) {
		poiList.remove(poi);
	}

	/**
	 * Removes by position, unlike removePoi(POI), which removes by equality.
	 */
	public void removePoi(int index) {
		poiList.remove(index);
	}

	@Override
	public void destroyLayer() {
		poiList.clear();
	}

	@Override
	public void draw(Canvas canvas) {
		if (poiIcon == null) {
			return;
		}
		for (POI poi : poiList) {
			if (onShownFloor(poi.getBuildId(), poi.getFloor())) {
				PointInfo p = mapView.fromLocation(new Location(poi.getX(), poi.getY()));
				// Integer halving means a 25-px-wide icon shifts 12 px left, so its bottom centre
				// stands on the point.
				canvas.drawBitmap(poiIcon, p.getX() - poiIcon.getWidth() / 2, p.getY() - poiIcon.getHeight(), null);
			}
		}
	}
}
