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
	private final HttpDownloader infoCollector;
	private final PackageManager packageManager;
	private UserAgentProvider adProvider;
	private DeviceStore deviceStore;

	public SdkJsInterface(Context context, UserAgentProvider adProvider) {
		this.context = context;
		this.adProvider = adProvider;
		this.packageManager = this.context.getPackageManager();
		this.infoCollector = new HttpDownloader(this.context);
		this.infoCollector.setUserAgent(this.adProvider.getUserAgent());
		this.deviceStore = DeviceStore.getInstance(this.context);
	}
}
