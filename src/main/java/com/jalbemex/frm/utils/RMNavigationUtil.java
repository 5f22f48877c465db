/*
 * Builds the navigation request body, with POIs serialized by Gson, and posts it. The route
 * reaches the listener on the main thread, with error_code -1 on failure.
 */
package com.jalbemex.frm.utils;

import com.jalbemex.common.model.POI;
import com.jalbemex.frm.model.RMRoute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RMNavigationUtil {

	public interface OnNavigationListener extends RMHttp.Callback<RMRoute> {
	}

	/**
	 * Asks for the route from start through the waypoints (null for none) to end.
	 */
	public static void requestNavigation(String key, String buildId, POI start, POI end, List<POI> waypoints,
										 boolean useFloorChange, OnNavigationListener listener) {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("key", key);
		body.put("buildid", buildId);
		body.put("start", start);
		body.put("end", end);
		// The start, end and waypoint POIs go out with their number, name, building, floor and
		// metres.
		body.put("waypoints", waypoints);
		RMHttp.post("navigation", body, RMRoute.class, listener);
	}
}
