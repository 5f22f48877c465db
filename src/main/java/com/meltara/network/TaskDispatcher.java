package com.meltara.network;

/**
 * Runs HttpTasks on the shared request pool.
 */
public class TaskDispatcher {
	private static TaskDispatcher instance;
	private final RequestThreadPoolExecutor executor = new RequestThreadPoolExecutor();

	public static synchronized TaskDispatcher getInstance() {
		if (instance == null) {
			instance = new TaskDispatcher();
		}
		return instance;
	}

	public void dispatch(HttpTask task) {
		executor.execute(task);
	}
}
