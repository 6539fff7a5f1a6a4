/*
 * Fetches one URL with GET on a new thread per start call and hands the whole body, buffered in
 * memory, to a DownloadCallback on that thread. start stores the URL and callback in fields that
 * download then reads. Starting the same instance again before an earlier run finishes overwrites
 * those shared fields. A 302 delivers the Location header bytes instead of a body, and every
 * failure reports -1.
 */
package com.dordavik.android.ad.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;

public class HttpDownloader implements Runnable {
	
	private static String TAG = "AD_HTTPHELPER";
	private DownloadCallback callback = null;
	private final Context context;
	private URL url = null;
	
	private ByteBuffer buffer = null;
	
	private String userAgent = "";
	
	
	public HttpDownloader(Context context) {
		this.context = context;
	}
	
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	
	/**
	 * Returns false for a null URL, for no connectivity, or when an exception is caught. A
	 * non-200, non-302 response still returns true after calling onError.
	 */
	protected boolean download() {
		
		if (this.url == null) {
			return false;
		}
		
		if (!DeviceInfo.getInstance().isConnected(this.context)) {
			AdLogger.debug("AD_HTTP_HELPER", "networks is unavailable");
			this.callback.onError(-1);
			return false;
		}
		
		boolean success = true;
		InputStream inputStream = null;
		HttpURLConnection connection = null;
		ByteArrayOutputStream baos = null;
		
		int bytesReadCount = 0;
		int totalBytes = 0;
		
		try {			
		    connection = (HttpURLConnection) url.openConnection();
		    // HONEYCOMB_MR2 is API 13, so API 14 and later ask for keep-alive, and older versions
		    // send the other header.
		    if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
		    	connection.setRequestProperty("Connection", "keep-alive");
		    } else {
		    	connection.setRequestProperty("http.keepAlive", "false");
		    }
		    connection.setConnectTimeout(10000);
		    connection.setReadTimeout(10000); 
		    connection.setRequestMethod("GET");
		    connection.setUseCaches(false);
		    connection.setRequestProperty("Accept", "*/*");
		    if(!userAgent.isEmpty()) {
		    	connection.setRequestProperty("User-agent", userAgent);		    	
		    }
		    // Redirects are not followed automatically, so a 302 reaches the branch below; other
		    // 3xx codes go to the error branch.
		    connection.setInstanceFollowRedirects(false);
		    AdLogger.debug(TAG, "start request...");
		    connection.connect();
	            
		    int ret = connection.getResponseCode();
		    if (HttpURLConnection.HTTP_OK != ret) {
		    	if (HttpURLConnection.HTTP_MOVED_TEMP == ret) {
		    		// Redirects are not followed; the target is handed to the callback.
		    		String location = connection.getHeaderField("Location");
		    		// A 302 without a Location header throws NPE here; the generic catch then
		    		// reports onError(-1) and returns false.
		    		this.buffer = ByteBuffer.wrap(location.getBytes());
		    		this.callback.onDownloaded(this.buffer, connection);
		    		return success;
		    	} else {	    	
		    		Log.e(TAG, "request has error and ret code:" + connection.getResponseCode());	    	
		    		this.callback.onError(-1);
		    	}
				// Error codes other than 302 end here with success still true, so the return value
				// does not show an HTTP failure.
				return success;
		    }
	        
		    AdLogger.debug(TAG, "http request success response.");
		    AdLogger.debug(TAG, "start received data.");
		    try {
		    	// If getInputStream fails, inputStream stays null and the read below throws NPE,
		    	// which ends in onError(-1).
		    	inputStream = connection.getInputStream();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		    baos = new ByteArrayOutputStream();    
		    byte[] buff = new byte[1024];    
		    int len = 0;
		    
		    while ( (len = inputStream.read(buff)) != -1) {
		    	baos.write(buff, 0, len); 
		    	totalBytes += len;
		    	++ bytesReadCount;		    			
		    }
		    
		    this.buffer = ByteBuffer.wrap(baos.toByteArray());
		    AdLogger.debug(TAG, "received data finish total:" + totalBytes + "bytesread count:"+bytesReadCount);
		    // The connection is disconnected before onDownloaded, so the callback receives a
		    // closed connection.
		    connection.disconnect();
		    this.callback.onDownloaded(this.buffer, connection);

		} catch (SocketTimeoutException e) {
			success = false;
			e.printStackTrace();
			this.callback.onError(-1);
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
			this.callback.onError(-1);
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
			AdLogger.debug("AD_HTTPHELPER", "http request failed.");
			this.callback.onError(-1);
		} finally {
			 try {
				 if (inputStream != null) {
					 inputStream.close();
				 }
				 if (baos != null) {
					 baos.close();
				 }	  				
			 } catch (Exception e) {
				e.printStackTrace();
			 }
			 if (connection != null) {
				 connection.disconnect();
			 }
	    }
		return success;
	}
	
	/**
	 * Returns false for a null callback, or when the URL does not parse (a null string included).
	 * true only means the worker thread was started.
	 */
	public boolean start(String url, DownloadCallback callback) {
		boolean result = false;
		if (callback != null) {
			try {
				this.url = new URL(url);
				this.callback = callback;
				new Thread(this).start();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	@Override
	public void run() {
		this.download();
	}
}
