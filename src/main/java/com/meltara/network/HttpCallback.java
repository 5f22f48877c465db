package com.meltara.network;

/**
 * The outcome of an HttpTask, on the main thread, with the task's id.
 */
public interface HttpCallback {
	void onRequestSuccess(int taskId, BaseResult baseResult);

	void onRequestFail(int taskId, BaseResult baseResult);

	void onRequestCancel(int taskId);
}
