/*
 * Answer to a navigation request, whose pointlist RouteLayer can draw. error_code is -1 when the
 * call fails.
 */
package com.jalbemex.frm.model;

import java.util.ArrayList;

public class RMRoute {

	private int error_code;
	private String error_msg;
	private ArrayList<NavigatePoint> pointlist;

	public int getError_code() {
		return error_code;
	}

	public ArrayList<NavigatePoint> getPointlist() {
		return pointlist;
	}
}
