/*
 * Each frame, draws the fix held by MapView as a white ring around a blue dot, then a red north
 * needle in a translucent disc that turns with mapangle.
 */
package com.jalbemex.frm.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.PointInfo;

/**
 * The location layer: the current fix on its floor as a blue dot, and a north mark in the top
 * right corner (position 1) or the top left one.
 */
public class CompassLayer extends MapLayer {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int position;

	public CompassLayer(MapView mapView) {
		super(mapView);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void draw(Canvas canvas) {
		float density = mapView.getResources().getDisplayMetrics().density;
		RMLocation fix = mapView.getMyCurrentLocation();
		if (fix != null && onShownFloor(fix.getBuildID(), fix.getFloor())) {
			// An outer 9 dp white circle under a 7 dp blue one leaves a white ring 2 dp wide.
			PointInfo p = mapView.fromLocation(new Location(fix.getX(), fix.getY()));
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p.getX(), p.getY(), 9 * density, paint);
			paint.setColor(0xFF1E88E5);
			canvas.drawCircle(p.getX(), p.getY(), 7 * density, paint);
		}
		float r = 14 * density;
		// Any position other than 1 puts the disc on the left. With density 2, r is 28 px, so the
		// disc's centre sits 56 px in from the edge.
		float cx = position == 1 ? mapView.getWidth() - 2 * r : 2 * r;
		float cy = 2 * r;
		paint.setColor(0xCCFFFFFF);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(0xFFE53935);
		paint.setStrokeWidth(3 * density);
		// The tip lies at (sin a, -cos a) times r. That is where fromLocation sends the map's -y
		// direction, so angle 0 points straight up.
		canvas.drawLine(cx, cy, cx + (float) Math.sin(mapView.mapangle) * r, cy - (float) Math.cos(mapView.mapangle) * r, paint);
	}
}
