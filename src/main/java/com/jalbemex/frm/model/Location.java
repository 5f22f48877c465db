/*
 * A map position that MapView converts to and from view pixels.
 */
package com.jalbemex.frm.model;

/**
 * A map position in metres.
 */
public class Location {

	private float x;
	private float y;

	public Location(float x, float y) {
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
