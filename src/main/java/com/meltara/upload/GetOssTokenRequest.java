/*
 * Describes the POST request that fetches OSS credentials from the token endpoint, adding no URL
 * segments or headers of its own.
 */
package com.meltara.upload;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.meltara.clientcommon.CommonUtils;
import com.meltara.clientcommon.InternalUtils;
import com.meltara.network.BaseRequest;
import com.meltara.network.BaseResult;

/**
 * 阿里云获取 token
 */
public class GetOssTokenRequest extends BaseRequest {
	
	private static final String URL_OSS_TOKEN = "/public/getOssToken";

	public GetOssTokenRequest(Context context, BaseResult baseResult) {
		super(context, baseResult);
	}

	@Override
	protected RequestType getMethod() {
		return RequestType.POST;
	}

	@Override
	protected String getUrl() {
		// The path is joined to the host from InternalUtils through
		// CommonUtils.fixRequestHttpsUrl.
		return CommonUtils.fixRequestHttpsUrl(InternalUtils.getHost(), URL_OSS_TOKEN);
	}

	@Override
	protected ArrayMap<String, Object> appendUrlSegment() {
		return null;
	}

	@Override
	protected ArrayMap<String, String> getHeaders() {
		return null;
	}

}
