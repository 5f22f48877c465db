package com.meltara.clientcommon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its callback weakly, so a pending message does not keep an Activity alive.
 */
public class WeakReferenceHandler extends Handler {

	public interface IHandlerCallback {
		void handleMessage(Message msg);
	}

	private final WeakReference<IHandlerCallback> callback;

	public WeakReferenceHandler(IHandlerCallback callback) {
		this(Looper.myLooper(), callback);
	}

	public WeakReferenceHandler(Looper looper, IHandlerCallback callback) {
		super(looper);
		this.callback = new WeakReference<IHandlerCallback>(callback);
	}

	@Override
	public void handleMessage(Message msg) {
		IHandlerCallback c = callback.get();
		if (c != null) {
			c.handleMessage(msg);
		}
	}
}
