/*
 * Routes the ad WebView's navigation events back to the hosting view as AdHost messages and keeps
 * link navigation out of the ad view.
 */
package com.dordavik.android.ad;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.embedbrowser.EmbedBrowserActivity;

/**
 * Reports the ad page's load (23) and the links it follows (24) to the ad view that shows it. A
 * followed link opens in the in-app browser.
 */
public class BaseWebViewClient extends WebViewClient {

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		AdLogger.debug(AdWebView.TAG, "Ad page loaded " + url);
		((AdHost) view).sendMessage(23);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AdLogger.debug(AdWebView.TAG, "Ad link followed " + url);
		((AdHost) view).sendMessage(24);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK is required because the view's context need not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(view.getContext(), EmbedBrowserActivity.class);
		view.getContext().startActivity(intent);
		// Returning true stops the ad WebView from loading the link itself, so the ad page stays
		// on screen.
		return true;
	}
}
