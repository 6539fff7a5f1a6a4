/*
 * Handles downloads started by the WebView. Each download becomes a DownloadManager request that
 * is shown in the downloads UI. The file name is taken from the Content-Disposition header or,
 * failing that, from an http URL ending in a package name. After the request is enqueued, a
 * completion receiver is registered when none is pending. Any exception along the way falls back
 * to opening the URL in an external app and closes the activity when its WebView has no history.
 */
package com.dordavik.android.embedbrowser;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;

import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.ad.util.DeviceInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DownloadStarter implements DownloadListener {
    final EmbedBrowserActivity activity;

    DownloadStarter(EmbedBrowserActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		AdLogger.debug(EmbedBrowserActivity.TAG, "Webview Start Download:" + url);
		try {
			DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			Request downloadRequest = new Request(Uri.parse(url));		

			downloadRequest.setVisibleInDownloadsUi(true);
			// The pattern takes the value after "filename=", with optional quotes, up to a quote
			// or semicolon. For example, attachment; filename="app.apk" gives app.apk, and
			// filename=a.apk; size=1 gives a.apk.
			Matcher dispositionMatcher = Pattern.compile("filename\\s*=\\s*\"?([^\";]*)", Pattern.CASE_INSENSITIVE)
					.matcher(contentDisposition == null ? "" : contentDisposition);
			String filename = dispositionMatcher.find() ? baseName(dispositionMatcher.group(1)) : "";
			
			if(filename.isEmpty()){
				
				Pattern urlFilenamePattern = Pattern.compile("(http:\\/\\/\\S*\\/)(([A-Za-z0-9_\\(\\)\\-\\.])*.apk)(\\S*)");
				Matcher urlFilenameMatcher = urlFilenamePattern.matcher(url);
		
				if(urlFilenameMatcher.find()){
					filename = urlFilenameMatcher.group(2);
				}
			}
			
			// The name is reduced to its last path segment here as well. An empty result leaves
			// the DownloadManager default destination in place.
			filename = baseName(filename);
			if(!filename.isEmpty())
				downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
			
			downloadRequest.setVisibleInDownloadsUi(true);
			
			if(DeviceInfo.getInstance().isSdkAbove(Build.VERSION_CODES.ICE_CREAM_SANDWICH, true))
				downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			
			long id = manager.enqueue(downloadRequest);
			
			// Only one receiver exists at a time. A download started while another is pending is
			// enqueued without being watched, so only the first id triggers the install.
			if(EmbedBrowserActivity.downloadReceiver == null) {
				EmbedBrowserActivity.downloadReceiver = new DownloadCompleteReceiver(this, id, manager);
				activity.getApplicationContext().registerReceiver(EmbedBrowserActivity.downloadReceiver,
				 new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			}
			
	    } catch(Exception exception){
	    	// Reached on any failure, including a missing download service or a request that
	    	// cannot be built.
	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    	activity.startActivity(intent);
	    	
	    	if (!activity.webView.canGoBack() && !activity.webView.canGoForward())
				activity.finish();
	    }
	 }

	/**
	 * Keeps the text after the last '/' or '\' and trims it. For example, "../x/app.apk" gives
	 * "app.apk", and "a\.." gives "..", which is returned as an empty string like ".".
	 */
	private static String baseName(String name) {
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
		if (".".equals(base) || "..".equals(base))
			return "";
		return base;
	}
	
}
