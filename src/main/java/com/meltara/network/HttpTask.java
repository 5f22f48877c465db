package com.meltara.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Sends a request on the thread that runs it and reports to the callback on the main thread.
 */
public class HttpTask implements Runnable {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final BaseRequest request;
	private final HttpCallback callback;
	private final int taskId;

	public HttpTask(Context context, BaseRequest request, HttpCallback callback, int taskId) {
		this.request = request;
		this.callback = callback;
		this.taskId = taskId;
	}

	@Override
	public void run() {
		final boolean ok = request.directSend();
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callback.onRequestSuccess(taskId, request.getResult());
				} else {
					callback.onRequestFail(taskId, request.getResult());
				}
			}
		});
	}
}
