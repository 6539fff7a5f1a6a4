/*
 * Holds what the page-facing bridge works with: the app's PackageManager, a shared DeviceStore
 * instance and an HttpDownloader that sends the host's user agent.
 */
package com.dordavik.android.ad;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dordavik.android.ad.util.DeviceStore;
import com.dordavik.android.ad.util.HttpDownloader;

/**
 * JavaScript interface exposed to the ad page as SDKJSInterface
 */
public class SdkJsInterface {
	public Context context;

	private static final String TAG = SdkJsInterface.class.getSimpleName();
	private final HttpDownloader downloader;
	private final PackageManager packageManager;
	private UserAgentProvider userAgentProvider;
	private DeviceStore deviceStore;

	/**
	 * The user agent is copied into the downloader once, here, so the provider must already have
	 * it; AdWebView captures it before building this object.
	 */
	public SdkJsInterface(Context context, UserAgentProvider userAgentProvider) {
		this.context = context;
		this.userAgentProvider = userAgentProvider;
		this.packageManager = this.context.getPackageManager();
		this.downloader = new HttpDownloader(this.context);
		this.downloader.setUserAgent(this.userAgentProvider.getUserAgent());
		this.deviceStore = DeviceStore.getInstance(this.context);
	}
}
