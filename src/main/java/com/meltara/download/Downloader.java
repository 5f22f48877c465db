package com.meltara.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads a URL into DownloadUtils.getDownloadFile, one worker per URL. A part file stands
 * beside the download until it is complete; a download that was cut off goes on from where it
 * stopped when the server honours Range. cancel stops a download and keeps what it has; delete
 * stops it and removes the file.
 */
public class Downloader {

	private static final int STOP = 1;
	private static final int DELETE = 2;
	private static Downloader instance;
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, AtomicInteger> running = new ConcurrentHashMap<String, AtomicInteger>();

	private Downloader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized Downloader getInstance(Context context) {
		if (instance == null) {
			instance = new Downloader(context);
		}
		return instance;
	}

	public void download(final String url, final DownloadCallback callback) {
		if (running.containsKey(url)) {
			return;
		}
		final AtomicInteger state = new AtomicInteger();
		running.put(url, state);
		callback.onDownloadPreStart(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = DownloadUtils.getDownloadFile(context, DownloadUtils.genKeyForUrl(url));
				File part = new File(file.getPath() + DownloadUtils.PART_SUFFIX);
				try {
					fetch(url, file, part, state, callback);
				} catch (IOException e) {
					post(callback, url, "fail", null, 0, 0);
				} finally {
					running.remove(url);
				}
			}
		}, "download").start();
	}

	private void fetch(String url, File file, File part, AtomicInteger state, DownloadCallback callback) throws IOException {
		if (!part.exists() && file.exists()) {
			file.delete();
		}
		part.createNewFile();
		long have = file.length();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (have > 0) {
			conn.setRequestProperty("Range", "bytes=" + have + "-");
		}
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			throw new IOException("HTTP " + code);
		}
		if (code == HttpURLConnection.HTTP_OK) {
			have = 0;
		}
		long total = have + conn.getContentLength();
		post(callback, url, "start", null, 0, 0);
		InputStream in = conn.getInputStream();
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		try {
			out.setLength(have);
			out.seek(have);
			byte[] buf = new byte[16 * 1024];
			for (int n; (n = in.read(buf)) > 0; ) {
				if (state.get() != 0) {
					break;
				}
				out.write(buf, 0, n);
				have += n;
				post(callback, url, "progress", null, have, total);
			}
		} finally {
			out.close();
			in.close();
		}
		if (state.get() == DELETE) {
			file.delete();
			part.delete();
			post(callback, url, "delete", null, 0, 0);
		} else if (state.get() == STOP) {
			post(callback, url, "stop", null, 0, 0);
		} else {
			part.delete();
			post(callback, url, "success", file, have, total);
		}
	}

	private void post(final DownloadCallback callback, final String url, final String event, final File file,
					  final long downloaded, final long total) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if ("start".equals(event)) {
					callback.onDownloadStart(url);
				} else if ("progress".equals(event)) {
					callback.onDownloadProgress(url, downloaded, total);
				} else if ("success".equals(event)) {
					callback.onDownloadSuccess(url, file);
				} else if ("fail".equals(event)) {
					callback.onDownloadFail(url);
				} else if ("stop".equals(event)) {
					callback.onDownloadStop(url);
				} else {
					callback.onDownloadDelete(url);
				}
			}
		});
	}

	public void cancel(String url) {
		AtomicInteger state = running.get(url);
		if (state != null) {
			state.set(STOP);
		}
	}

	public void delete(String url) {
		AtomicInteger state = running.get(url);
		if (state != null) {
			state.set(DELETE);
		}
	}
}
