/*
 * A screen position returned by MapView.fromLocation for layers to draw at.
 */
package com.jalbemex.frm.model;

/**
 * A position in view pixels.
 */
public class PointInfo {

	private float x;
	private float y;

	public PointInfo(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
