/*
 * Exposes one version string as a constant on an interface.
 */
package com.jalbemex.common.utils;

public interface RMVersionCommon {
	static final String VERSION = "2.9";
}
