/*
 * Presenter that fetches the guide for the view's flight number and turns it into an indoor route.
 * subscribe sends the request through sendHttpWithMap; onSuccess receives the ordered waypoints,
 * shows them reversed in the view's grid, and converts the first into the start POI, the last into
 * the end POI and any between into via points. navigation then asks the route service and passes
 * the route's points to showNavWay. An empty list or a request error both end in baseView.onError.
 */
package com.talrobex.common.presnter;

import com.talrobex.bean.FlightNav;
import com.talrobex.view.IFlightNavView;
import com.jalbemex.common.model.POI;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.frm.model.RMRoute;
import com.jalbemex.frm.utils.RMNavigationUtil;

import java.util.ArrayList;
import java.util.List;

public class FlightNavPre extends BasePresenter<IFlightNavView, List<FlightNav>> {
    public FlightNavPre(IFlightNavView iFlightNavView) {
        super(iFlightNavView);
    }

    @Override
    public void onSuccess(List<FlightNav> list, int type) {
        if (list.isEmpty()) {
            baseView.onError();
            return;
        }
        List<FlightNav> gvlist = new ArrayList<>();
        // Walks backwards so the grid shows the last waypoint first: [A, B, C] becomes [C, B, A].
        for (int i = list.size() - 1; i > -1; i--) {
            gvlist.add(list.get(i));
        }
        baseView.initNavGV(gvlist);
        // With a single waypoint, start and end are built from the same entry and the via loop
        // below runs zero times.
        FlightNav startData = list.get(0);
        POI startPoi = null;
        FlightNav endData = list.get(list.size() - 1);
        POI endPoi = null;

        ArrayList<POI> pois = new ArrayList<>();
        startPoi = new POI( startData.getId(),startData.getMapBuildName(),startData.getBuildId(),startData.getFloor(),
                startData.getX(),startData.getY());
        endPoi = new POI(endData.getId(),endData.getMapBuildName(),endData.getBuildId(),endData.getFloor(),
                endData.getX(),endData.getY());
        // Skips the first and last entries: for four waypoints only indices 1 and 2 become via
        // points.
        for (int i = 1; i < list.size() - 1; i++) {
            FlightNav bean = list.get(i);
            POI poi = new POI(bean.getId(), bean.getMapBuildName(), bean.getBuildId(),
                    bean.getFloor(), bean.getX(), bean.getY());
            pois.add(poi);
        }
        navigation(startPoi, endPoi,pois);
    }

    @Override
    public void onError(String msg, int type) {
        baseView.onError();
    }

    @Override
    public void subscribe() {
        sendHttpWithMap(httpService.getFlightGuide(baseView.getFlightNo()));
    }



    public void navigation(POI start,POI end,ArrayList<POI> list) {
        // Uses a fixed building id rather than one from the view; a nonzero error code leaves the
        // view unchanged.
        RMNavigationUtil.requestNavigation(XunluMap.getInstance()
                        .getApiKey(), "862700010070100002", start, end,
                 list, true, new RMNavigationUtil.OnNavigationListener() {
                    @Override
                    public void onFinished(RMRoute rmRoute) {
                        if (rmRoute.getError_code() == 0) {
                            // 显示路径
                            baseView.showNavWay(rmRoute.getPointlist());
                        }
                    }
                });
    }


}
