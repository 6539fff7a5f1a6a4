/*
 * Binder handed to clients of AppwallService, holding a reference back to that service instance.
 */
package com.dordavik.android.ad.service;

import android.os.Binder;

public class AppwallBinder extends Binder {
	final AppwallService service;

	public AppwallBinder(AppwallService service) {
		super();

		this.service = service;
	}
}
