package com.meltara.clientcommon;

import android.content.Context;

/**
 * The time used for time-window decisions, in milliseconds.
 */
public class ServerTimeUtils {

	public static long getCurrentTime(Context context) {
		return System.currentTimeMillis();
	}
}
