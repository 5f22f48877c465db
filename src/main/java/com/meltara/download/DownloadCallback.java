package com.meltara.download;

import java.io.File;

/**
 * A download's events, on the main thread, each with the URL it concerns.
 */
public interface DownloadCallback {
	void onDownloadPreStart(String downloadUrl);

	void onDownloadStart(String downloadUrl);

	void onDownloadProgress(String downloadUrl, long downloaded, long total);

	void onDownloadSuccess(String downloadUrl, File file);

	void onDownloadFail(String downloadUrl);

	void onDownloadPause(String downloadUrl);

	void onDownloadStop(String downloadUrl);

	void onDownloadDelete(String downloadUrl);
}
