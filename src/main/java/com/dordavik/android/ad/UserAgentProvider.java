/*
 * Supplies the user agent string that SdkJsInterface's downloader sends.
 */
package com.dordavik.android.ad;

/**
 * Exclusive user agent provider
 */
public interface UserAgentProvider {
	String getUserAgent();
}
