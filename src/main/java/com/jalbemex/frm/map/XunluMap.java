/*
 * init must run before getContext or getApiKey return anything. It stores the application context
 * rather than the one passed in, then reads the API key from the manifest's meta-data.
 */
package com.jalbemex.frm.map;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The SDK's set-up: keeps the application context and the API key from the manifest's
 * meta-data API_KEY_META.
 */
public class XunluMap {

	public static final String API_KEY_META = "com.jalbemex.API_KEY";
	private static final XunluMap INSTANCE = new XunluMap();
	private static Context context;
	private String apiKey;

	public static XunluMap getInstance() {
		return INSTANCE;
	}

	public static Context getContext() {
		return context;
	}

	public void init(Context c) {
		context = c.getApplicationContext();
		apiKey = readApiKey(context);
	}

	public String getApiKey() {
		return apiKey;
	}

	public static String readApiKey(Context c) {
		try {
			ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
			// Null when the manifest has no meta-data or lacks the key.
			return info.metaData == null ? null : info.metaData.getString(API_KEY_META);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
