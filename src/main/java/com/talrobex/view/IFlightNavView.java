/*
 * View contract for the flight navigation screen: it supplies the flight number and receives the
 * nav list, route points or an error.
 */
package com.talrobex.view;

import com.talrobex.bean.FlightNav;
import com.talrobex.common.mvpview.MvpView;
import com.jalbemex.frm.model.NavigatePoint;

import java.util.ArrayList;
import java.util.List;

public interface IFlightNavView extends MvpView{
    String getFlightNo();
    void initNavGV(List<FlightNav> list);

    void showNavWay(ArrayList<NavigatePoint> list);

    void onError();
}
