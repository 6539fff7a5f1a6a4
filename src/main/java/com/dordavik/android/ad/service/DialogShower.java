package com.dordavik.android.ad.service;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sizes the dialog window to the ad's reported width and height, centred, and shows it.
 * service.activity and service.adContent must be non-null when this runs.
 */
class DialogShower implements Runnable {
	final InterstitialAdService service;

	DialogShower(InterstitialAdService service) {
		this.service = service;
	}

	@Override
	public void run() {
		final Dialog dialog = new Dialog(service.activity);
		int width = service.adContent.getAdWidth();
		int height = service.adContent.getAdHeight();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.CENTER;
		// The content is added with the sized params before the same params are written back to
		// the window.
		dialog.addContentView(service.adContent, params);
		window.setAttributes(params);
		dialog.show();
	}
}
