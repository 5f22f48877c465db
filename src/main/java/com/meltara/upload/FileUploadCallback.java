/*
 * Receives upload events per task id: start, byte progress, success with URL, bucket and key, and
 * failure.
 */
package com.meltara.upload;

public interface FileUploadCallback {

	public void onUploadStart(int id);
	
	public void onUploadProgress(long uploadedSize, long totalSize, int id);
	
	public void onUploadSuccess(String filePic, String bucketName, String key, int id);
	
	public void onUploadFail(int id);
}
