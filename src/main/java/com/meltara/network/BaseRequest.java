package com.meltara.network;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request: its method, URL, parameters (the query of a GET, the form body of a POST) and
 * headers. directSend runs it on the calling thread and hands the answer to the BaseResult.
 */
public abstract class BaseRequest {

	public enum RequestType {
		GET, POST
	}

	protected Context context;
	protected BaseResult baseResult;

	public BaseRequest(Context context, BaseResult baseResult) {
		this.context = context;
		this.baseResult = baseResult;
	}

	protected abstract RequestType getMethod();

	protected abstract String getUrl();

	protected abstract ArrayMap<String, Object> appendUrlSegment();

	protected abstract ArrayMap<String, String> getHeaders();

	public BaseResult getResult() {
		return baseResult;
	}

	/**
	 * True when the server answered 200 and the result parsed it.
	 */
	public boolean directSend() {
		String url = getUrl();
		String params = encode(appendUrlSegment());
		boolean post = getMethod() == RequestType.POST;
		if (!post && params.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + params;
		}
		baseResult.setUrl(url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(getMethod().name());
			Map<String, String> headers = getHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			baseResult.processStatus(status);
			if (status != HttpURLConnection.HTTP_OK) {
				baseResult.errorCode = status;
				return false;
			}
			if (!baseResult.isParseNeeded()) {
				return true;
			}
			InputStream in = conn.getInputStream();
			try {
				return baseResult.parseResponse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			baseResult.errorMsg = String.valueOf(e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> p : params.entrySet()) {
				try {
					sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
				} catch (java.io.UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return sb.toString();
	}
}
