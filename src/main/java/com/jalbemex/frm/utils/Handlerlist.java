/*
 * A shared registry that sends each status code as a message to every registered Handler. Each
 * message runs on that Handler's own thread.
 */
package com.jalbemex.frm.utils;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The handlers that hear the map's load progress: what 100, the code in arg1.
 */
public class Handlerlist {

	private static final Handlerlist INSTANCE = new Handlerlist();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public static Handlerlist getInstance() {
		return INSTANCE;
	}

	public synchronized void register(Handler handler) {
		// Registering the same Handler twice is ignored, so it hears each status once.
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void remove(Handler handler) {
		handlers.remove(handler);
	}

	/**
	 * Synchronized with register and remove, so the list cannot change while messages are sent.
	 */
	public synchronized void notifyStatus(int status, Object obj) {
		for (Handler h : handlers) {
			Message msg = h.obtainMessage(100, status, 0, obj);
			h.sendMessage(msg);
		}
	}
}
