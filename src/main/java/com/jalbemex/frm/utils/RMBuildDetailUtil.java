/*
 * Posts the key and building id to builddetail. The listener gets the parsed RMBuildDetail on the
 * main thread, with error_code -1 on failure.
 */
package com.jalbemex.frm.utils;

import com.jalbemex.frm.model.RMBuildDetail;

import java.util.HashMap;
import java.util.Map;

public class RMBuildDetailUtil {

	public interface OnGetBuildDetailListener extends RMHttp.Callback<RMBuildDetail> {
	}

	public static void requestBuildDetail(String key, String buildId, OnGetBuildDetailListener listener) {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("key", key);
		body.put("buildid", buildId);
		RMHttp.post("builddetail", body, RMBuildDetail.class, listener);
	}
}
