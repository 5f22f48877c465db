package com.jalbemex.frm.model;

/**
 * One point of a route, in metres on its floor.
 */
public class NavigatePoint {

	private String floor;
	private float x;
	private float y;

	public String getFloor() {
		return floor;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
