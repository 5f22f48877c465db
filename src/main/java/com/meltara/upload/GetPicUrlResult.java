package com.meltara.upload;

import android.content.Context;

import com.meltara.clientcommon.CommonUtils;
import com.meltara.network.BaseResult;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * The address of an uploaded object, from bizResponse.data.url.
 */
public class GetPicUrlResult extends BaseResult {
	private String picUrl;

	public GetPicUrlResult(Context context) {
		super(context);
	}

	public String getPicUrl() {
		return picUrl;
	}

	@Override
	protected boolean parseResponse(InputStream inputStream) throws Exception {
		String jsonStr = CommonUtils.parse2string(inputStream);
		if (CommonUtils.isStringInvalid(jsonStr)) {
			return false;
		}
		picUrl = new JSONObject(jsonStr).getJSONObject("bizResponse").getJSONObject("data").getString("url");
		return true;
	}
}
