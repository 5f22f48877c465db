package com.jalbemex.common.model;

import java.util.List;

/**
 * A POI search answer; poilist is null when nothing matched.
 */
public class RMPois {

	private int error_code;
	private String error_msg;
	private List<POI> poilist;

	public int getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public List<POI> getPoilist() {
		return poilist;
	}
}
