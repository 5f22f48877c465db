/*
 * Holds a point of interest that is built by MapView.poiAt, drawn by the POI and selection layers,
 * and sent as part of navigation requests. Its fields are set only by the constructor.
 */
package com.jalbemex.common.model;

import com.jalbemex.common.style.DrawStyle;

import java.io.Serializable;

/**
 * A point of interest; x and y are metres on its floor.
 */
public class POI implements Serializable {

	private int poiNo;
	private String name;
	private String buildId;
	private String floor;
	private float x;
	private float y;
	/**
	 * Transient, so both Java serialization and Gson, which builds the navigation request body,
	 * leave the style out.
	 */
	private transient DrawStyle drawStyle;

	public POI(int poiNo, String name, String buildId, String floor, float x, float y) {
		this.poiNo = poiNo;
		this.name = name;
		this.buildId = buildId;
		this.floor = floor;
		this.x = x;
		this.y = y;
	}

	public int getPoiNo() {
		return poiNo;
	}

	public String getName() {
		return name;
	}

	public String getBuildId() {
		return buildId;
	}

	public String getFloor() {
		return floor;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public DrawStyle getDrawStyle() {
		return drawStyle;
	}
}
