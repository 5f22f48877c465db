package com.jalbemex.location;

/**
 * Stand-in for the positioning engine's native library, which this build does not have.
 */
public class JNILocation {

	public static String getSoVersion() {
		return "stand-in";
	}
}
