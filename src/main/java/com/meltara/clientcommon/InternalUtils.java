package com.meltara.clientcommon;

/**
 * Which backend the libraries talk to: 0 test, 1 beta, 2 production (the default).
 */
public class InternalUtils {

	private static final String[] HOSTS = {
			"http://test-api.meltara.example", "http://beta-api.meltara.example", "http://api.meltara.example"};
	private static volatile int server = 2;

	public static int getServer() {
		return server;
	}

	public static void setServer(int value) {
		server = value;
	}

	public static String getHost() {
		return HOSTS[server >= 0 && server < HOSTS.length ? server : 2];
	}
}
