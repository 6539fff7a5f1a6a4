/*
 * Receives the result of an HttpDownloader request on its worker thread: body bytes or an error
 * code.
 */
package com.dordavik.android.ad.util;

import java.net.HttpURLConnection;
import java.nio.ByteBuffer;

public abstract interface DownloadCallback {
	public abstract void onDownloaded(ByteBuffer buffer, HttpURLConnection conn);
	public abstract void onError(int code);
}
