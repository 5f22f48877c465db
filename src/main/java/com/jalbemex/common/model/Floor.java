/*
 * One floor name within a building's floor list.
 */
package com.jalbemex.common.model;

public class Floor {

	private String floor;

	public String getFloor() {
		return floor;
	}
}
