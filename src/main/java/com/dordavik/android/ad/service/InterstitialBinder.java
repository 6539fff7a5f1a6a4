/*
 * Binder returned to every client of InterstitialAdService, holding that service instance.
 */
package com.dordavik.android.ad.service;

import android.os.Binder;

public class InterstitialBinder extends Binder {
	final InterstitialAdService service;

	public InterstitialBinder(InterstitialAdService service) {
		super();
		this.service = service;
	}
}
