/*
 * A map POI layer that turns a short tap into the selection of the nearest POI. onTap keeps the
 * touch-down point. On up or cancel it treats a movement of 20 px or more in either axis as a drag
 * and stops there. Otherwise it scans every POI whose screen position lies within 20 px of the
 * release point on both axes and reports the closest one, or null, to the listener. Every path
 * returns false.
 */
package com.talrobex;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.jalbemex.common.model.POI;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.POILayer;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.PointInfo;

/**
 * 地图POI图层
 */

public class MPOILayer extends POILayer {
    private float downX;
    private float downY;
    private MapView mMapView;
    private MPOILayerListener layerListener;

    public interface MPOILayerListener {
        public void clickPOI(POI poi);
    }

    public void setLayerListener(MPOILayerListener layerListener) {
        this.layerListener = layerListener;
    }

    public MPOILayer(MapView mapView) {
        super(mapView);
        mMapView = mapView;
    }

    public MPOILayer(MapView mapView, Bitmap bitmap) {
        super(mapView, bitmap);
        mMapView = mapView;
    }

    @Override
    public boolean onTap(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                POI clickPoi = null;
                // -1 means no candidate has been found yet.
                float nearestDistance = -1;
                // For example, down at (100,100) and up at (105,108) moves 5 and 8 px, which
                // counts as a tap.
                if (Math.abs(event.getX() - downX) >= 20 ||
                        Math.abs(event.getY() - downY) >= 20) {
                    return false;
                }

                for (int i = 0; i < this.getPoiList().size(); i++) {
                    POI p = this.getPoiList().get(i);
                    PointInfo screenPoint = mMapView.fromLocation(new Location(p.getX(), p.getY()));
                    // Positions that map to negative screen coordinates are skipped.
                    if (screenPoint.getX() < 0 || screenPoint.getY() < 0) {
                        continue;
                    }
                    float reduceX = Math.abs(screenPoint.getX() - event.getX());
                    float reduceY = Math.abs(screenPoint.getY() - event.getY());
                    // Box test before distance: a POI at (110,115) against a release at (105,108)
                    // differs by 5 and 7, so it is kept with distance about 8.6.
                    if (reduceX > 20 || reduceY > 20) {
                        continue;
                    }
                    float dis = distance(event.getX(), event.getY(), screenPoint.getX(), screenPoint.getY());
                    if (nearestDistance < 0 || nearestDistance > dis) {
                        clickPoi = p;
                        nearestDistance = dis;
                    }
                }

                // Called with null when no POI qualified. Without a listener the tap is ignored.
                if (layerListener != null) {
                    layerListener.clickPOI(clickPoi);
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * For non-negative inputs this equals the straight-line distance; for example, (3,4) to (0,0)
     * gives 5.
     */
    public static float distance(double x1, double y1, double x2, double y2) {
        double x = Math.abs(x1) - Math.abs(x2);
        double y = Math.abs(y1) - Math.abs(y2);
        double distance = x * x + y * y;
        distance = Math.sqrt(distance);
        return (float) distance;
    }
}
