/*
 * Notified once per transition between connected and disconnected.
 */
package com.dordavik.android.ad.util;

public interface NetworkCallback {
	void onConnected();
	void onDisconnected();
}
