/*
 * Answer to buildlist: cities with their buildings, or error_code -1 when the call fails.
 */
package com.jalbemex.frm.model;

import java.util.List;

public class RMBuildList {

	private int error_code;
	private String error_msg;
	private List<CityInfo> citylist;

	public int getError_code() {
		return error_code;
	}

	public List<CityInfo> getCitylist() {
		return citylist;
	}
}
