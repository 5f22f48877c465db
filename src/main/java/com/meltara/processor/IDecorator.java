/*
 * Declares the touch steps a decorator receives: finger down, finger up, scroll with per-event and
 * total deltas, and fling with velocities, plus intercept, dispatch and handling hooks that each
 * return a boolean.
 */
package com.meltara.processor;

import android.view.MotionEvent;

public interface IDecorator {

	public void onFingerDown(MotionEvent ev);

	public void onFingerUp(MotionEvent ev, boolean canRefresh);

	public void onFingerScroll(MotionEvent e1, MotionEvent e2, float dx,
			float dy, float totalX, float totalY);

	public void onFingerFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY);

	public boolean interceptTouchEvent(MotionEvent ev);

	public boolean dispatchTouchEvent(MotionEvent ev);

	public boolean dealTouchEvent(MotionEvent event);
}
