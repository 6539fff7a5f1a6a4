/*
 * Creates a single DeviceStore for the process on first use. It keeps the application context
 * rather than the caller's, so an activity passed in is never retained.
 */
package com.dordavik.android.ad.util;

import android.content.Context;

/**
 * The one store of the device's data for the SDK.
 */
public class DeviceStore {

	private static DeviceStore instance = null;

	private final Context context;

	private DeviceStore(Context context) {
		this.context = context;
	}

	public static synchronized DeviceStore getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceStore(context.getApplicationContext());
		}
		return instance;
	}
}
