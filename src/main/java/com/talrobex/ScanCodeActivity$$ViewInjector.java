/*
 * Binds the scan screen's views. inject casts the surface and scanner views into the target's
 * fields and makes both the back and help views forward clicks to the target's onClick. reset
 * clears only the two fields, and the click listeners stay attached.
 */
package com.talrobex;

import android.view.SurfaceView;
import android.view.View;

import butterknife.ButterKnife;

import com.talrobex.scan.ScannerView;

public class ScanCodeActivity$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final com.talrobex.ScanCodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.surface_view, "field 'mSurfaceView'");
    target.mSurfaceView = (SurfaceView) view;
    view = finder.findRequiredView(source, R.id.scan_view, "field 'mScannerView'");
    target.mScannerView = (ScannerView) view;
    // This lookup exists only to attach the listener; the view is not stored on the target.
    view = finder.findRequiredView(source, R.id.scan_back_img, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.scan_help, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.talrobex.ScanCodeActivity target) {
    target.mSurfaceView = null;
    target.mScannerView = null;
  }
}
