/*
 * Exposes the SDK version string and the native library version obtained from JNILocation.
 */
package com.jalbemex.location.utils;

import com.jalbemex.location.JNILocation;

public interface RMVersionLocation {
	/**
	 * SDK 版本号
	 */
	public static final String VERSION = "2.9";
	/**
	 * so文件版本
	 */
	public static final String SO_VERSION = JNILocation.getSoVersion();
}
