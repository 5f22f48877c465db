/*
 * A mutable fix that the app hands to MapView. CompassLayer draws it only when buildID and floor
 * equal the shown building and floor.
 */
package com.jalbemex.common.model;

/**
 * A location fix: building, floor and metres; error 0 is a good fix.
 */
public class RMLocation {

	/**
	 * Compared with String.equals in MapLayer.onShownFloor, so case and spacing must match
	 * MapView's build id exactly.
	 */
	private String buildID;
	private String floor;
	private float x;
	private float y;
	private int error;
	private String errorInfo;

	public String getBuildID() {
		return buildID;
	}

	public void setBuildID(String buildID) {
		this.buildID = buildID;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
