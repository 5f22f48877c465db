package com.meltara.upload;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.Collections;

/**
 * Puts a file into the OSS bucket with the session token that GetOssToken fetches, reporting
 * progress, success, or failure with the service's error code ("ClientError" when no answer came).
 */
public class OssService {
	private static final String ENDPOINT_HOST = "oss.meltara.example";
	public static final String ENDPOINT = "http://" + ENDPOINT_HOST;
	private final OSSClient oss;
	private String bucketName;
	private OssUploadCallback callback;

	public OssService(Context context) {
		ClientConfiguration conf = new ClientConfiguration();
		conf.setHttpDnsEnable(false);
		conf.setMaxErrorRetry(0);
		// The endpoint is the service's own host, not a bucket's CNAME: buckets go in front of it.
		conf.setCustomCnameExcludeList(Collections.singletonList(ENDPOINT_HOST));
		oss = new OSSClient(context.getApplicationContext(), ENDPOINT, new GetOssToken(context), conf);
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setOSSUploadCallback(OssUploadCallback callback) {
		this.callback = callback;
	}

	public void uploadImage(final String key, String path, final int id) {
		PutObjectRequest put = new PutObjectRequest(bucketName, key, path);
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				callback.onProgress(currentSize, totalSize, id);
			}
		});
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				callback.onSuccess(bucketName, key, id);
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				callback.onFailure(serviceException != null ? serviceException.getErrorCode() : "ClientError", id);
			}
		});
	}
}
