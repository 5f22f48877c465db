/*
 * View contract for the main map screen. The view supplies the API key, MapView, context, marker
 * bitmaps and the chosen start and end POIs. It receives floors, map layers, bottom buttons, POI
 * updates and refresh calls.
 */
package com.talrobex.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.talrobex.BottomBean;
import com.jalbemex.common.model.Floor;
import com.jalbemex.common.model.POI;
import com.jalbemex.frm.map.CompassLayer;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.POILayer;
import com.jalbemex.frm.map.RouteLayer;
import com.jalbemex.frm.map.TapPOILayer;
import com.jalbemex.frm.utils.RMSearchPoiUtil;

import java.util.List;

public interface IMainView {


    void initGv(List<Floor> list, String buildId);

    void initLayers(TapPOILayer tapPOILayer, RouteLayer mRouteLayer, CompassLayer mCompassLayer, RMSearchPoiUtil mSearchPoiUtil, POILayer poiLayer);

    String getApiKey();

    MapView getMapView();

    Context getContext();

    Bitmap getBlueMarkBitmap();

    Bitmap getEndBitMap();

    Bitmap getStartBitMap();

    Bitmap getMarkBitMap();

    POI getStartPOI();

    POI getEndPOI();

    /**
     * The displayed name and the stored POI are set by separate calls, so the text shown is not
     * derived from setStartPOI or setEndPOI here.
     */
    void setStartPOIText(String name);

    void setEndPOIText(String name);

    void setStartPOI(POI mStartPOI);

    void setEndPOI(POI mEndPOI);

    void refreshGv();

    void  initBottomGv(List<BottomBean> bottom_btns);
}
