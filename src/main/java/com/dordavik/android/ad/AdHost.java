/*
 * Lets hosted code read the ad's AdTag config and post numeric message codes.
 */
package com.dordavik.android.ad;

/**
 * Interface the hosting for managing the AdWebView
 */
public interface AdHost {
	AdTag getConfig();
	void sendMessage(int what);
}
