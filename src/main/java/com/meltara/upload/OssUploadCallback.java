package com.meltara.upload;

/**
 * OssService's events for one upload, with the id it was given.
 */
public interface OssUploadCallback {
	void onProgress(long progress, long total, int id);

	void onSuccess(String backetName, String key, int id);

	void onFailure(String errorCode, int id);
}
