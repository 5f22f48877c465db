/*
 * Posts the key and city to buildlist. The listener gets the parsed RMBuildList on the main
 * thread, with error_code -1 on failure.
 */
package com.jalbemex.frm.utils;

import com.jalbemex.frm.model.RMBuildList;

import java.util.HashMap;
import java.util.Map;

public class RMBuildListUtil {

	public interface OnGetBuildListListener extends RMHttp.Callback<RMBuildList> {
	}

	public static void requestBuildList(String key, String city, OnGetBuildListListener listener) {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("key", key);
		body.put("city", city);
		RMHttp.post("buildlist", body, RMBuildList.class, listener);
	}
}
