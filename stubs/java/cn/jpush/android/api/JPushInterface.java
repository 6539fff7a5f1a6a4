/*
 * Stand-in for the push SDK's entry point; that SDK is not served to this project. It is not the
 * SDK: it takes the called members and keeps what they set, and pushes nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

	private static boolean debugMode;
	private static Context context;

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
		// Only stored here, whereas the real SDK turns on its debug logging.
		debugMode = debug;
	}

	public static void init(Context appContext) {
		context = appContext;
	}
}
