/*
 * A city and its buildings, nested in the build list answer.
 */
package com.jalbemex.frm.model;

import com.jalbemex.common.model.BuildInfo;

import java.util.List;

public class CityInfo {

	private String city;
	private List<BuildInfo> buildlist;

	public List<BuildInfo> getBuildlist() {
		return buildlist;
	}
}
