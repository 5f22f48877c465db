/*
 * Binds the views of the Html5 screen. inject looks up three required views by id and casts them
 * into the target's fields; reset sets those fields back to null.
 */
package com.talrobex;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class Html5$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final com.talrobex.Html5 target, Object source) {
    View view;
    // findRequiredView fails if the id is missing, and the quoted field name identifies which
    // binding was absent.
    view = finder.findRequiredView(source, R.id.welcome, "field 'welcome'");
    target.welcome = (ImageView) view;
    view = finder.findRequiredView(source, R.id.html5_contain, "field 'html5Contain'");
    target.html5Contain = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.circle, "field 'mRefreshView'");
    target.mRefreshView = (CircleView) view;
  }

  public static void reset(com.talrobex.Html5 target) {
    target.welcome = null;
    target.html5Contain = null;
    target.mRefreshView = null;
  }
}
