package com.jalbemex.frm.utils;

import com.jalbemex.common.model.RMPois;

import java.util.HashMap;
import java.util.Map;

/**
 * Searches the POIs of one floor whose names hold the keywords.
 */
public class RMSearchPoiUtil {

	public interface OnSearchPoiListener extends RMHttp.Callback<RMPois> {
	}

	private final Map<String, Object> body = new HashMap<String, Object>();
	private OnSearchPoiListener listener;

	public RMSearchPoiUtil setKey(String key) {
		body.put("key", key);
		return this;
	}

	public RMSearchPoiUtil setBuildid(String buildId) {
		body.put("buildid", buildId);
		return this;
	}

	public RMSearchPoiUtil setFloor(String floor) {
		body.put("floor", floor);
		return this;
	}

	public RMSearchPoiUtil setPagesize(int pagesize) {
		body.put("pagesize", pagesize);
		return this;
	}

	public RMSearchPoiUtil setKeywords(String keywords) {
		body.put("keywords", keywords);
		return this;
	}

	public RMSearchPoiUtil setOnSearchPoiListener(OnSearchPoiListener listener) {
		this.listener = listener;
		return this;
	}

	public void searchPoi() {
		RMHttp.post("searchpoi", new HashMap<String, Object>(body), RMPois.class, listener);
	}
}
