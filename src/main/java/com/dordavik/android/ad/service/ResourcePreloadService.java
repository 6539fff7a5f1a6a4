/*
 * Started service that, for each start intent, posts a PreloadTask on a handler. The task calls
 * preloadResource for every URL in the intent's "urls" extra. preloadResource skips images already
 * saved in the app's files directory and otherwise downloads through HttpDownloader, with
 * PreloadCallback saving the result. Binding is refused.
 */
package com.dordavik.android.ad.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.ad.util.HttpDownloader;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourcePreloadService extends Service {
	Intent intent;
	Context context;

	public ResourcePreloadService() {
		super();
	}

	final void preloadResource(String url) {
		HttpDownloader downloader = new HttpDownloader(this.context);

		// The first match of digits, any one character and an image extension becomes the cached
		// file name; ".../img/12345.png" gives "12345.png". URLs with no such match are always
		// downloaded.
		Pattern remotePattern = Pattern.compile("((\\d+).(jpg|jpeg|png|gif))");
		Matcher matcher = remotePattern.matcher(url);

		if (matcher.find()) {
			String fileName = matcher.group(1);
			File file = new File(this.context.getFilesDir() + "/" + fileName);
			
			if(file.exists())
					return;
		}

		AdLogger.debug("Request URL", url);

		downloader.start(url, new PreloadCallback(this));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service works only through startService.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this.getApplication().getApplicationContext();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null start intent is ignored.
		if (intent == null) {
			return;
		}
		this.intent = intent;
		// A no-argument Handler uses the looper of the thread calling onStart, so each URL's
		// preload starts on that thread.
		Handler handler = new Handler();
		handler.post(new PreloadTask(this, intent));
	}
}
