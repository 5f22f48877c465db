/*
 * Web view on the Tencent X5 engine that adds a pull-down refresh indicator. Both constructors
 * register an X5WebViewEventHandler as client extension, and the tbs_ methods forward each event
 * to the matching super_ base behaviour. tbs_onOverScrolled records whether vertical scrolling was
 * clamped, and tbs_onTouchEvent uses that flag to slide a CircleView down during a downward drag
 * at the page edge, reloading the current URL on release when the circle agrees. setCircleView
 * must be called before touch events arrive.
 */
package com.talrobex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

public class WebViewCustomer extends WebView {


    /**
     * Vertical clamp flag from the latest overscroll callback; cleared on ACTION_DOWN and
     * ACTION_UP so each gesture must reach the page edge again before the indicator moves.
     */
    private boolean isClampedY = false;
    /**
     * Y of ACTION_DOWN, the baseline each ACTION_MOVE measures drag distance from.
     */
    private float touchStartY;
    private int delta = 0;
    private CircleView circleView;
    private  IWebViewCanRefresh webViewCanRefresh;
    public WebViewCustomer(Context context) {
        super(context);
        setWebViewClientExtension(new X5WebViewEventHandler(this));
        getView().setClickable(true);
    }

    public WebViewCustomer(Context context,  AttributeSet attributeSet) {
        super(context, attributeSet);
        setWebViewClientExtension(new X5WebViewEventHandler(this));
    }

    public CircleView getCircleView() {
        return circleView;
    }

    public void setCircleView(CircleView circleView) {
        this.circleView = circleView;
    }


    public void setWebViewCanRefresh(IWebViewCanRefresh webViewCanRefresh) {
        this.webViewCanRefresh = webViewCanRefresh;
    }

    @Override
    public boolean super_overScrollBy(int deltaX, int deltaY,
                                      int scrollX, int scrollY,
                                      int scrollRangeX, int scrollRangeY,
                                      int maxOverScrollX, int maxOverScrollY,
                                      boolean isTouchEvent) {
        return super.super_overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                isTouchEvent);
    }

    public boolean tbs_dispatchTouchEvent(MotionEvent event, View view) {
        return super.super_dispatchTouchEvent(event);
    }



    protected void tbs_onScrollChanged(int l, int t, int oldl, int oldt,View view) {
        super_onScrollChanged(l, t, oldl, oldt);
    }

    protected void tbs_onOverScrolled(int scrollX, int scrollY,
                                     boolean clampedX, boolean clampedY,View view) {
        // Stored before forwarding so the next ACTION_MOVE can tell the page is already at its
        // vertical limit.
        this.isClampedY=clampedY;
        super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }


    protected void tbs_computeScroll(View view) {
        super_computeScroll();
    }

    protected boolean tbs_overScrollBy(int deltaX, int deltaY,
                                      int scrollX, int scrollY,
                                      int scrollRangeX, int scrollRangeY,
                                      int maxOverScrollX, int maxOverScrollY,
                                      boolean isTouchEvent,View view) {
        return super_overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                isTouchEvent);
    }

    protected boolean tbs_onTouchEvent(MotionEvent event,View view) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClampedY=false;
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                String url = getUrl();
                // Pages whose URL ends in "my" or "infoList" never show the indicator; a null URL
                // counts as pullable.
                boolean noPullPage = url != null && (url.endsWith("my") || url.endsWith("infoList"));
                // Needs the clamp flag, a finger at or below its start point, and a circle not
                // already in its refresh-ready state.
                if (isClampedY&&!(touchStartY - event.getY() > 0) && !circleView.isCanRefresh()&&!noPullPage) {
                       circleView.setVisibility(View.VISIBLE);
                        // The cast truncates before integer division: a 149.7px drag gives 149 / 3
                        // = 49, used as the circle's top offset.
                        int deltay = (int) Math.abs(touchStartY - event.getY()) / 3;
                        circleView.refreshView(deltay);
                        circleView.layout(circleView.getLeft(), deltay, circleView.getRight(), deltay + circleView.getHeight());
                    }
                break;
            case MotionEvent.ACTION_UP:
                isClampedY=false;
                // A true result from startAnim reloads the page by loading its current URL again.
                if (circleView.startAnim()) {
                    loadUrl(this.getUrl());
                }
                break;
            default:
                break;
        }
        // Every action still reaches the base handler, so normal scrolling keeps working while the
        // indicator moves.
        return super_onTouchEvent(event);
    }


    public boolean tbs_onInterceptTouchEvent(MotionEvent e,View view) {
        return super.super_onInterceptTouchEvent(e);
    }

    public interface IWebViewCanRefresh{
        public void refresh(boolean canRefresh);
        public void reload(int width);
    }



}
