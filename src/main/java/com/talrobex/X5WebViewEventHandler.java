/*
 * Forwards each touch, intercept, dispatch and scroll callback of the X5 web core to the matching
 * tbs_ method of one WebViewCustomer. Every argument passes through unchanged, and its answer is
 * returned as is. Whether an event is consumed is therefore decided there, and this handler keeps
 * no state but the view reference.
 */
package com.talrobex;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;

/**
 * Hands the X5 core's touch and scroll events to WebViewCustomer's tbs_ hooks.
 */
public class X5WebViewEventHandler extends ProxyWebViewClientExtension {
    /**
     * The view given at construction; every callback calls it, so it has to be non-null.
     */
    private final WebViewCustomer webView;

    public X5WebViewEventHandler(WebViewCustomer webView) {
        this.webView = webView;
    }

    /**
     * As with a plain view, returning true marks the touch as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event, View view) {
        return webView.tbs_onTouchEvent(event, view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        return webView.tbs_onInterceptTouchEvent(event, view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, View view) {
        return webView.tbs_dispatchTouchEvent(event, view);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        return webView.tbs_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent, view);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        webView.tbs_onScrollChanged(l, t, oldl, oldt, view);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        webView.tbs_onOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
    }

    @Override
    public void computeScroll(View view) {
        webView.tbs_computeScroll(view);
    }
}
