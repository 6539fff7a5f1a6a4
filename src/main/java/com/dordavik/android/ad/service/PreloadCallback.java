package com.dordavik.android.ad.service;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;

import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.ad.util.DownloadCallback;

/**
 * Failures are only logged, with no retry. A successful download is saved through
 * AdLogger.saveImage, and the result is logged.
 */
class PreloadCallback implements DownloadCallback {
	final ResourcePreloadService service;

	PreloadCallback(ResourcePreloadService service) {
		this.service = service;
	}

	@Override
	public void onError(int errorCode) {
		AdLogger.debug("resource file is failed:", String.valueOf(errorCode));
	};

	@Override
	public void onDownloaded(ByteBuffer buffer, HttpURLConnection connection) {
		try {
			AdLogger.debug("resource file is save:",
					AdLogger.saveImage(buffer, connection, this.service.context));
		} catch (IOException e) {
			// A failed save is printed, and the preload simply ends for that URL.
			e.printStackTrace();
		}
	};
}
