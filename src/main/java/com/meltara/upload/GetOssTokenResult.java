/*
 * Parses the OSS token response into four public fields that GetOssToken reads.
 */
package com.meltara.upload;

import android.content.Context;
import android.util.Log;

import com.meltara.clientcommon.CommonUtils;
import com.meltara.network.BaseResult;

import java.io.InputStream;

import org.json.JSONObject;

public class GetOssTokenResult extends BaseResult {

	public String mAccessKeyId;
	public String mAccessKeySecret;
	public String mSecurityToken;
	public String mExpiration;
	
	public GetOssTokenResult(Context context) {
		super(context);
	}

	@Override
	protected boolean parseResponse(InputStream inputStream) throws Exception {
		String jsonStr = CommonUtils.parse2string(inputStream);
		Log.i("Catch", "oss token response received");
		// An empty or invalid body returns false and leaves every field unset.
		if(CommonUtils.isStringInvalid(jsonStr)) {
			return false;
		}
		
		JSONObject rootNode = new JSONObject(jsonStr);
		// Expects bizResponse.data with ak, sk, token and expiration; getJSONObject and getString
		// throw JSONException if any is missing, and parseResponse passes it on.
		JSONObject bizResponse= rootNode.getJSONObject("bizResponse");
		JSONObject data = bizResponse.getJSONObject("data");
		mAccessKeyId = data.getString("ak");
		mAccessKeySecret = data.getString("sk");
		mSecurityToken = data.getString("token");
		mExpiration = data.getString("expiration");
		return true;
	}
}
