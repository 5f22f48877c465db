/*
 * Runs tasks on a fixed pool of two threads whose factory makes each thread lower its own priority
 * before it runs its task.
 */
package com.meltara.network;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestThreadPoolExecutor extends ThreadPoolExecutor {

	private static int DEFAULT_THREAD_COUNT = 2;

	public RequestThreadPoolExecutor() {
		// Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
		// queue rather than adding threads.
		super(DEFAULT_THREAD_COUNT, DEFAULT_THREAD_COUNT, 0l,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
				new DownloadThreadFactory());
	}

	private static class DownloadThreadFactory implements ThreadFactory {

		@Override
		public Thread newThread(final Runnable r) {
			return new DownloadThread(r);
		}
	}

	private static class DownloadThread extends Thread {

		public DownloadThread(final Runnable r) {
			super(r);
		}

		@Override
		public void run() {
			// slightly below background priority
			android.os.Process
					.setThreadPriority(11);
			super.run();
		}
	}

}
