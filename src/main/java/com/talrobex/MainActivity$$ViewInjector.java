/*
 * Looks up each view that MainActivity's layout must contain by resource id and casts it into the
 * matching activity field. For six of those views it also installs a click listener that hands the
 * clicked view to the activity's single onClick method. inject must run after the activity's
 * content view is set, because every lookup goes through the finder against source. reset later
 * drops the field references that inject assigned.
 */
package com.talrobex;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector {
  /**
   * Each findRequiredView call gets a description naming the field or method it serves. The
   * ButterKnife finder puts that text into the exception it throws when the id is absent, so a
   * missing id stops injection at that view. A view of the wrong class fails at the cast that
   * follows instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.talrobex.MainActivity target, Object source) {
    View view;
    // One local is reused for every lookup, and each value is consumed right away, so the order of
    // the lookup/cast pairs does not change the result.
    view = finder.findRequiredView(source, R.id.mapview, "field 'mapView'");
    target.mapView = (com.jalbemex.frm.map.MapView) view;
    view = finder.findRequiredView(source, R.id.floor_item, "field 'gridView'");
    target.gridView = (android.widget.GridView) view;
    view = finder.findRequiredView(source, R.id.start_poi_text, "field 'startPoiText'");
    target.startPoiText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.end_poi_text, "field 'endPoiText'");
    target.endPoiText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.search_way, "field 'searchWay' and method 'onClick'");
    target.searchWay = (android.widget.TextView) view;
    // The anonymous listener captures target, which is why the parameter is final. It does no id
    // dispatch itself and leaves the switch on view ids to MainActivity.onClick.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.navigation_lin, "field 'navigationLin'");
    target.navigationLin = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.get_navigation_img, "field 'getNavigationImg' and method 'onClick'");
    target.getNavigationImg = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.search_build, "field 'searchBuild' and method 'onClick'");
    target.searchBuild = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.search_key, "field 'searchKey'");
    target.searchKey = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.search_cancel, "field 'searchCancel' and method 'onClick'");
    target.searchCancel = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.search_bar, "field 'searchBar'");
    target.searchBar = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_menu, "field 'bottomMenu'");
    target.bottomMenu = (android.widget.GridView) view;
    view = finder.findRequiredView(source, R.id.change_poi, "field 'changePoi' and method 'onClick'");
    target.changePoi = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ruler, "field 'ruler'");
    target.ruler = (android.widget.TextView) view;
    // The finish view is looked up only to attach a click listener and has no activity field, so
    // reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.finish, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  /**
   * Nulls the same fifteen fields that inject assigned, but leaves the click listeners on the
   * views, and those listeners still hold target.
   */
  public static void reset(com.talrobex.MainActivity target) {
    target.mapView = null;
    target.gridView = null;
    target.startPoiText = null;
    target.endPoiText = null;
    target.searchWay = null;
    target.navigationLin = null;
    target.getNavigationImg = null;
    target.searchBuild = null;
    target.titleBar = null;
    target.searchKey = null;
    target.searchCancel = null;
    target.searchBar = null;
    target.bottomMenu = null;
    target.changePoi = null;
    target.ruler = null;
  }
}
