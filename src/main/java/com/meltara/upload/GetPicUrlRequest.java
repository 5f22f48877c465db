package com.meltara.upload;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.meltara.clientcommon.CommonUtils;
import com.meltara.clientcommon.InternalUtils;
import com.meltara.network.BaseRequest;
import com.meltara.network.BaseResult;

/**
 * Asks the backend for the address of an uploaded object.
 */
public class GetPicUrlRequest extends BaseRequest {
	private static final String URL_PIC_URL = "/public/getPicUrl";
	private final String bucketName;
	private final String key;

	public GetPicUrlRequest(Context context, BaseResult baseResult, String bucketName, String key) {
		super(context, baseResult);
		this.bucketName = bucketName;
		this.key = key;
	}

	@Override
	protected RequestType getMethod() {
		return RequestType.POST;
	}

	@Override
	protected String getUrl() {
		return CommonUtils.fixRequestHttpsUrl(InternalUtils.getHost(), URL_PIC_URL);
	}

	@Override
	protected ArrayMap<String, Object> appendUrlSegment() {
		ArrayMap<String, Object> params = new ArrayMap<>();
		params.put("bucket", bucketName);
		params.put("key", key);
		return params;
	}

	@Override
	protected ArrayMap<String, String> getHeaders() {
		return null;
	}
}
