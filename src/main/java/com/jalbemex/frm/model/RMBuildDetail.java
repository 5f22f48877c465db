/*
 * Answer to builddetail. When the call fails, RMHttp.post fills error_code with -1 and error_msg
 * with the exception text.
 */
package com.jalbemex.frm.model;

import com.jalbemex.common.model.BuildInfo;

public class RMBuildDetail {

	private int error_code;
	private String error_msg;
	private BuildInfo build;

	public int getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public BuildInfo getBuild() {
		return build;
	}
}
