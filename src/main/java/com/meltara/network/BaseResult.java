/*
 * Base for the result of a network request: a subclass reads the response body in parseResponse,
 * and may override the hooks preProcess, doExtraJob and processStatus, which return fixed
 * defaults. The default processStatus stores the status in serverCode and returns false.
 * serverCode and errorCode hold -1 until something sets them.
 */
package com.meltara.network;

import android.content.Context;

import java.io.InputStream;

public abstract class BaseResult {

	protected boolean parseNeeded;
	protected Context context;
	protected String url;
	protected String errorMsg = null;
	protected int errorCode = -1;

	protected int serverCode;
	protected int resultCode;

	public BaseResult(Context ctx) {
		this.context = ctx;
		this.parseNeeded = true;
		this.serverCode = -1;
	}

	/**
	 * Package-private, so only classes in com.meltara.network can set the url.
	 */
	void setUrl(String url) {
		this.url = url;
	}

	protected abstract boolean parseResponse(InputStream inputStream) throws Exception;

	protected boolean isParseNeeded() {
		return parseNeeded;
	}

	public void setParseNeeded(boolean parseNeeded) {
		this.parseNeeded = parseNeeded;
	}

	protected boolean preProcess() {
		return false;
	}

	protected boolean doExtraJob() {
		return true;
	}

	protected boolean processStatus(int status) throws Exception {
		this.serverCode = status;
		return false;
	}

	public int getResultCode() {
		return resultCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public int getServerCode() {
		return serverCode;
	}

	public void setServerCode(int servercode) {
		this.serverCode = servercode;
	}

}
