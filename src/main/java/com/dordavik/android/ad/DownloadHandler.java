/*
 * Turns WebView downloads into a view intent, so the URL goes to whatever activity handles it. The
 * user agent, content disposition, MIME type and length are ignored, and the intent is started
 * from the ad view's own context.
 */
package com.dordavik.android.ad;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.dordavik.android.ad.util.AdLogger;

class DownloadHandler implements DownloadListener {

	final AdWebView adView;

	DownloadHandler(AdWebView adView) {
		this.adView = adView;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

		AdLogger.debug(AdWebView.TAG, "Downloader starts from link what is " + url);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		adView.getContext().startActivity(intent);
	}

}
