/*
 * Builds the SDK server's base address, replacing its scheme and host with the selnenia.server
 * property when that is set.
 */
package com.selnenia.adsdk;

import android.content.Context;

public class SdkUtils {

	private static final String SERVER_PREFIX = "http://api.selnenia.example/adsdk/";

	/**
	 * The SDK server's address for ApiClient to append its path to. The setting selnenia.server
	 * ("http://host:port"), when set, replaces its scheme and host.
	 */
	public static String getServerPrefix(Context context) {
		String server = System.getProperty("selnenia.server");
		if (server == null || server.length() == 0) {
			return SERVER_PREFIX;
		}
		return server + SERVER_PREFIX.substring(SERVER_PREFIX.indexOf('/', "http://".length()));
	}
}
