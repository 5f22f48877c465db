/*
 * Hands out ids 1 through Integer.MAX_VALUE - 1 under a class lock, then wraps back to 1.
 */
package com.meltara.network;

public class RequestIdGenFactory {

	private static int id = 0;

	public static int gen() {
		synchronized (RequestIdGenFactory.class) {
			if (Integer.MAX_VALUE - 1 == id) {
				id = 0;
			}
			return ++id;
		}
	}

}
