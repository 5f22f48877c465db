/*
 * Supplies OSS federation credentials by sending GetOssTokenRequest and building a token from the
 * fields GetOssTokenResult parsed.
 */
package com.meltara.upload;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

/**
 * 获取云图空间令牌
 */
public class GetOssToken extends OSSFederationCredentialProvider {

	private Context mContext;

	public GetOssToken(Context context) {
		this.mContext = context;
	}

	@Override
	public OSSFederationToken getFederationToken() {
		GetOssTokenResult getOssTokenResult = new GetOssTokenResult(mContext);
		GetOssTokenRequest getOssTokenRequest = new GetOssTokenRequest(mContext, getOssTokenResult);
		getOssTokenRequest.directSend();
		// The result fields are read after directSend returns; any field that parsing did not set
		// is still null.
		return new OSSFederationToken(getOssTokenResult.mAccessKeyId,
				getOssTokenResult.mAccessKeySecret, getOssTokenResult.mSecurityToken, getOssTokenResult.mExpiration);
	}
}
