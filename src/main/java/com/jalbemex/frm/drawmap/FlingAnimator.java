/*
 * Plays map motion on one background thread at a time, feeding MapView.dragToAnimate frames for
 * 600 ms, about every 30 ms. animateTo and fling both hand their frame loop to startThread.
 * startThread first stops and joins any running animation, then clears the shared stopped flag.
 * The wrapper thread resets animThread when it ends, so isRunning turns false once the loop exits.
 */
package com.jalbemex.frm.drawmap;

import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;

import com.jalbemex.frm.map.MapView;

public class FlingAnimator {
	private MapView mapView;
	/**
	 * Read by the frame loop on the animation thread and written by stop and stopAndJoin from
	 * other threads, hence volatile.
	 */
	private volatile boolean stopped;
	private volatile Thread animThread = null;

	private static final float ANIMATION_DURATION_MS = 600;
	private static final int FRAME_DELAY_MS = 30;
	private double offsetX = 0;
	private double offsetY = 0;
	private int step = 0;

	public FlingAnimator(MapView view) {
		this.mapView = view;
	}

	public void stop() {
		stopped = true;
	}

	public boolean isRunning() {
		return animThread != null && !stopped;
	}

	private void resetStep() {
		step = 0;
	}

	public int getStep() {
		return step;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	/**
	 * 从当前点移动到终点
	 * 
	 * @param endX
	 * @param endY
	 */
	public void animateTo(final float endX, final float endY) {
		resetStep();
		startThread(new Runnable() {
			@Override
			public void run() {
				final float startX = mapView.getWidth() / 2f;
				final float startY = mapView.getHeight() / 2f;
				float curX = startX;
				float curY = startY;
				// 用插补曲线模拟
				DecelerateInterpolator interpolator = new DecelerateInterpolator(1.0f);
				float normalizedTime = 0;

				long timeMillis = SystemClock.uptimeMillis();
				while (!stopped) {

					// Elapsed fraction of the 600 ms run: after 300 ms it is 0.5, and the loop
					// exits once it reaches 1.
					normalizedTime = (SystemClock.uptimeMillis() - timeMillis) / ANIMATION_DURATION_MS;
					if (normalizedTime >= 1)
						break;
					float interpolation = interpolator.getInterpolation(normalizedTime);

					// The drag runs from the view centre and reaches the end point as the
					// interpolation reaches 1.
					float newX = startX + (endX - startX) * interpolation;
					float newY = startY + (endY - startY) * interpolation;

					mapView.dragToAnimate(curX, curY, newX, newY);
					curX = newX;
					curY = newY;
					try {
						Thread.sleep(FRAME_DELAY_MS);
					} catch (InterruptedException e) {
						stopped = true;
					}
				}
				// Snaps to the exact end point, which the interpolated frames never quite reach; a
				// stopped run is left where it halted.
				if (!stopped)
					mapView.dragToAnimate(curX, curY, endX, endY);
			}
		});
	}

	/**
	 * 惯性滑动地图
	 */
	public void fling(final float velx, final float velY, final float x, final float y, final float endX, final float endY) {
		resetStep();
		startThread(new Runnable() {
			@Override
			public void run() {
				float curX = endX;
				float curY = endY;
				// 用插补曲线模拟
				DecelerateInterpolator interpolator = new DecelerateInterpolator(1.0f);
				float normalizedTime = 0;
				float prevNormalizedTime = 0;

				long timeMillis = SystemClock.uptimeMillis();
				while (!stopped) {

					normalizedTime = (SystemClock.uptimeMillis() - timeMillis) / ANIMATION_DURATION_MS;
					if (normalizedTime >= 1)
						break;
					float interpolation = interpolator.getInterpolation(normalizedTime);

					// Each frame moves by velocity times the remaining (1 - interpolation) times
					// the elapsed fraction, so speed fades to zero. With
					// DecelerateInterpolator(1.0), which gives 1-(1-t)^2, a velocity of 1000 at
					// t=0.5 and a 0.05 time step moves 1000*0.25*0.05 = 12.5.
					float newX = curX + velx * (1 - interpolation) * (normalizedTime - prevNormalizedTime);
					float newY = curY + velY * (1 - interpolation) * (normalizedTime - prevNormalizedTime);

					mapView.dragToAnimate(curX, curY, newX, newY);
					curX = newX;
					curY = newY;
					prevNormalizedTime = normalizedTime;
					try {
						Thread.sleep(FRAME_DELAY_MS);
					} catch (InterruptedException e) {
						stopped = true;
					}
				}
				// Runs whether the fling finished or was stopped, so labels are recomputed for the
				// final position.
				mapView.setGetLabels(true);
				mapView.refreshMap();
			}

		});
	}

	public void startThread(final Runnable runnable) {
		// Must finish before stopped is cleared, or the previous loop would keep running alongside
		// the new one.
		stopAndJoin();
		stopped = false;
		animThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					animThread = null;
				}
			}
		}, "Animating Thread");
		animThread.start();
	}

	public void stopAndJoin() {
		stopped = true;
		Thread thread;
		// Rereads animThread on each pass and swallows interrupts, so it returns only after the
		// wrapper has cleared the field.
		while ((thread = animThread) != null)
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
	}

}
