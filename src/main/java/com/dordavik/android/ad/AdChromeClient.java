/*
 * Forwards the ad page's load progress to the ad view that shows it, sending message 22 when
 * progress reaches 100; the view must implement AdHost.
 */
package com.dordavik.android.ad;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Reports to the ad view that shows the page when the page is fully there and plays (22).
 */
public class AdChromeClient extends WebChromeClient {

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// The cast below throws ClassCastException if the WebView is not an AdHost.
		if (newProgress == 100) {
			((AdHost) view).sendMessage(22);
		}
	}
}
