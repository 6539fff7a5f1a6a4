/*
 * Removes the top view and then the ad content from the service's window manager. Each failure is
 * caught and logged separately, so the second removal still runs when the first throws, for
 * example for a view that was never added.
 */
package com.dordavik.android.ad.service;

import com.dordavik.android.ad.util.AdLogger;

class InterstitialRemover implements Runnable {
	final InterstitialAdService service;

	InterstitialRemover(InterstitialAdService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			service.windowManager.removeView(service.topView);
		} catch (Exception e) {
			AdLogger.debug(e.toString());
		}

		try {
			service.windowManager.removeView(service.adContent);
		} catch (Exception e) {
			AdLogger.debug(e.toString());
		}
	}
}
