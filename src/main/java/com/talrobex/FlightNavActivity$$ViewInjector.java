/*
 * Binds FlightNavActivity's eight annotated view fields to views found in a given source and wires
 * up click handling, and can clear those fields again. inject looks up each view by id, casts it
 * to the field's type and stores it on the target. The two clickable views both forward their
 * clicks to the activity's single onClick, which tells them apart by view id. reset nulls exactly
 * the eight fields that inject sets, so it undoes an earlier inject on the same target.
 */
package com.talrobex;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalbemex.frm.map.MapView;

public class FlightNavActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final FlightNavActivity target, Object source) {
        View view;
        // findRequiredView fails with an error that includes this description when the id is not
        // found, so a layout missing any of these views fails at binding time instead of leaving a
        // null field behind.
        view = finder.findRequiredView(source, R.id.finish, "field 'finish' and method 'onClick'");
        target.finish = (ImageView)view;
        view.setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(View p0) {
              target.onClick(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = (RelativeLayout)view;
        view = finder.findRequiredView(source, R.id.search_way, "field 'searchWay' and method 'onClick'");
        target.searchWay = (TextView)view;
        // Like finish, this view's clicks go to the activity's onClick, which dispatches on
        // R.id.search_way.
        view.setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(View p0) {
              target.onClick(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.search_key, "field 'searchKey'");
        target.searchKey = (EditText)view;
        view = finder.findRequiredView(source, R.id.mapview, "field 'mapView'");
        target.mapView = (MapView)view;
        view = finder.findRequiredView(source, R.id.go_guide, "field 'goGuide'");
        target.goGuide = (ImageView)view;
        view = finder.findRequiredView(source, R.id.nav_gv, "field 'navGv'");
        target.navGv = (GridView)view;
        view = finder.findRequiredView(source, R.id.nav_rel, "field 'navRel'");
        target.navRel = (RelativeLayout)view;
    }

    public static void reset(FlightNavActivity target) {
        target.finish = null;
        target.titleBar = null;
        target.searchWay = null;
        target.searchKey = null;
        target.mapView = null;
        target.goGuide = null;
        target.navGv = null;
        target.navRel = null;
    }
}
