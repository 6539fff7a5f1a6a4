/*
 * Bound service that hands every client the same binder and caches the application context when it
 * is created.
 */
package com.dordavik.android.ad.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dordavik.android.ad.base.AdBase;

public class AppwallService extends Service {

	private static final String TAG = AppwallService.class.getSimpleName();
	private Context context;
	private int count = 0;
	/**
	 * Built by the field initializer with this instance, so every onBind call returns the same
	 * binder object.
	 */
	private AppwallBinder binder = new AppwallBinder(this);
	private int state = 0;
	private boolean loaded = false;
	private AdBase adBase = null;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		context = AppwallService.this.getApplicationContext();
	}

}
