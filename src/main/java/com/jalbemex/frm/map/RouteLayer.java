/*
 * Draws a navigation route. setNavigatePoints stores the list and asks for a redraw. draw builds
 * one Path from the points whose floor equals MapView's floor, then centres the start and end
 * bitmaps on the first and last points when those are on that floor. Only floor names are
 * compared, not the building.
 */
package com.jalbemex.frm.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.NavigatePoint;
import com.jalbemex.frm.model.PointInfo;

import java.util.List;

/**
 * The route's points on the shown floor joined by the route paint, with the start and end
 * bitmaps on the route's first and last points.
 */
public class RouteLayer extends MapLayer {

	private final Bitmap startBitmap;
	private final Bitmap endBitmap;
	private Paint routePaint = new Paint();
	private List<NavigatePoint> points;

	public RouteLayer(MapView mapView, Bitmap startBitmap, Bitmap endBitmap, Bitmap pointBitmap) {
		super(mapView);
		this.startBitmap = startBitmap;
		this.endBitmap = endBitmap;
	}

	public void setRoutePaint(Paint paint) {
		routePaint = paint;
	}

	public void setNavigatePoints(List<NavigatePoint> points) {
		this.points = points;
		mapView.refreshMap();
	}

	@Override
	public void destroyLayer() {
		points = null;
	}

	@Override
	public void draw(Canvas canvas) {
		// Reads the field once, so the whole draw uses the same list even if setNavigatePoints or
		// destroyLayer runs meanwhile.
		List<NavigatePoint> route = points;
		if (route == null || route.isEmpty()) {
			return;
		}
		Path path = new Path();
		boolean joined = false;
		for (NavigatePoint point : route) {
			// A point on another floor breaks the line. A route that leaves and returns starts a
			// new segment with moveTo instead of drawing across the gap.
			if (!mapView.getFloor().equals(point.getFloor())) {
				joined = false;
				continue;
			}
			PointInfo p = screen(point);
			if (joined) {
				path.lineTo(p.getX(), p.getY());
			} else {
				path.moveTo(p.getX(), p.getY());
				joined = true;
			}
		}
		// Even when no point is on this floor, an empty path is drawn and the end bitmaps are
		// checked.
		canvas.drawPath(path, routePaint);
		drawEnd(canvas, route.get(0), startBitmap);
		drawEnd(canvas, route.get(route.size() - 1), endBitmap);
	}

	private PointInfo screen(NavigatePoint point) {
		return mapView.fromLocation(new Location(point.getX(), point.getY()));
	}

	private void drawEnd(Canvas canvas, NavigatePoint point, Bitmap bitmap) {
		if (bitmap != null && mapView.getFloor().equals(point.getFloor())) {
			PointInfo p = screen(point);
			// Centred on the point, unlike the POI icons, which stand on it.
			canvas.drawBitmap(bitmap, p.getX() - bitmap.getWidth() / 2, p.getY() - bitmap.getHeight() / 2, null);
		}
	}
}
