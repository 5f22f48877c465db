package com.jalbemex.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.location.utils.RMLocationListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the BLE positioning engine, a device service this build cannot run. start()
 * answers false when the manifest holds no API key; while started, each fix handed to putFix
 * (by a test or a host) reaches the listeners on the main thread.
 */
public class LocationApp {

	private static final LocationApp INSTANCE = new LocationApp();
	private final List<RMLocationListener> listeners = new CopyOnWriteArrayList<RMLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private Context context;
	private volatile boolean started;

	public static LocationApp getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(RMLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(RMLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean start() {
		String key = context == null ? null : XunluMap.readApiKey(context);
		started = key != null && key.length() > 0;
		return started;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void putFix(final RMLocation fix) {
		if (!started) {
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				for (RMLocationListener l : listeners) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}
}
