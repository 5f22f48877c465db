/*
 * A building and its floor list, as Gson fills it from the cloud's JSON answers.
 */
package com.jalbemex.common.model;

import java.util.List;

public class BuildInfo {

	private String buildId;
	private String buildName;
	private List<Floor> floorlist;

	public String getBuildId() {
		return buildId;
	}

	public String getBuildName() {
		return buildName;
	}

	public List<Floor> getFloorlist() {
		return floorlist;
	}
}
