/*
 * post serializes the body with Gson and runs fetch on a new thread. It then parses the UTF-8
 * answer into the requested class and posts the callback to the main looper. MapView calls fetch
 * directly for map files and keeps the raw bytes.
 */
package com.jalbemex.frm.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the map cloud: a JSON body posted to HOST + path, the JSON answer parsed on a worker
 * thread and handed to the callback on the main thread. A failed call answers error_code -1.
 */
public class RMHttp {

	public static final String HOST = "http://map.jalbemex.example/";
	private static final Gson GSON = new Gson();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public interface Callback<T> {
		void onFinished(T result);
	}

	public static <T> void post(final String path, final Object body, final Class<T> cls, final Callback<T> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				T parsed;
				try {
					// Any exception here, including a Gson parse error, is caught below.
					parsed = GSON.fromJson(new String(fetch(path, GSON.toJson(body)), "UTF-8"), cls);
				} catch (Exception e) {
					// Builds a synthetic answer. toJson quotes the message so the JSON stays
					// valid, for example error_msg "java.io.IOException: HTTP 404".
					parsed = GSON.fromJson("{\"error_code\":-1,\"error_msg\":" + GSON.toJson(String.valueOf(e)) + "}", cls);
				}
				final T result = parsed;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread, so the callback may touch views.
						callback.onFinished(result);
					}
				});
			}
		}).start();
	}

	public static byte[] fetch(String path, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path).openConnection();
		// Ten-second limits on connecting and on each read stop a worker thread from waiting
		// forever on a silent server.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();
		// Any status other than 200 becomes an IOException that carries the code.
		if (conn.getResponseCode() != 200) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Copies 8 KB at a time until read stops returning data.
		for (int n; (n = in.read(buf)) > 0; ) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
