/*
 * A process-wide singleton that reads device and network facts from Android system services,
 * taking a context on each call. The Android id, display density and screen size are read once and
 * then served from fields, with -1 marking density and size as not yet read. Connectivity and
 * orientation are queried fresh each time.
 */
package com.dordavik.android.ad.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class DeviceInfo {
	private static final String TAG = DeviceInfo.class.getSimpleName();

	private static DeviceInfo instance = null;

	private String cachedString = null;
	private int cachedInt = 0;
	private String androidId = null;
	private String cachedName = null;
	private float density = 0.0f;
	private Location location = null;
	private int cachedWidth = 0;
	private int cachedHeight = 0;

	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	/**
	 * -1 is the not-yet-read sentinel tested by getDisplayDensity, getScreenWidth and
	 * getScreenHeight.
	 */
	public DeviceInfo() {
		density = -1;
		cachedWidth = -1;
		cachedHeight = -1;
	}

	/**
	 * Without ACCESS_NETWORK_STATE, or with no active network, this returns "unknown". Mobile
	 * returns the network's extra info, or "gprs" when that is null; Wi-Fi returns "wifi". Any
	 * other type, such as Ethernet, also returns "unknown".
	 */
	public String getNetworkType(Context context) {
		String name = "unknown";
		if (context
				.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
			AdLogger.debug(TAG, "unknown");
			return name;
		} else {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				int type = info.getType();
				if (type == ConnectivityManager.TYPE_MOBILE) {
					name = info.getExtraInfo();
					if (name == null)
						name = "gprs";
					return name;
				} else if (type == ConnectivityManager.TYPE_WIFI) {
					return "wifi";
				}
			}
		}
		return name;
	}

	/**
	 * With equal true, isSdkAbove(21, true) on API 21 is true; with equal false, the same call is
	 * false.
	 */
	public boolean isSdkAbove(int version, boolean equal) {
		if (equal) {
			return Build.VERSION.SDK_INT >= version;
		} else {
			return Build.VERSION.SDK_INT > version;
		}
	}
	
	/**
	 * Any network in the CONNECTED state counts, not only the active one; a missing service or a
	 * null array gives false.
	 */
	public boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null){
	    	AdLogger.debug(TAG,"Get System Connectivity Service Failed.");
	    } else {
	    	NetworkInfo[] netinfo = cm.getAllNetworkInfo();
	    	if (netinfo != null){
	    		for (int i = 0; i < netinfo.length; i++)  {
	    			if (netinfo[i].getState() == NetworkInfo.State.CONNECTED){
	    				return true;
	    			}        	    
	        	}        
	    	}    
	    }
	    return false;
	}	


	public String getDeviceId(Context context) {
		return getAndroidId(context);
	}

	/**
	 * The id is cached only once a non-null value comes back; a null result is queried again on
	 * the next call.
	 */
	protected String getAndroidId(Context context) {
		if (this.androidId == null) {
			this.androidId = Settings.Secure.getString(
					context.getContentResolver(), "android_id");
		}
		return this.androidId;
	}

	public String getOrientation(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if ((display.getRotation() == Surface.ROTATION_90)
				|| (display.getOrientation() == Surface.ROTATION_270)) {
			return "h";
		}
		return "v";
	}

	/**
	 * If the first read throws, this returns the sentinel -1, and later calls try again.
	 */
	public float getDisplayDensity(Context context) {
		try {
			if (density == -1) {
				Display display = ((WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				density = metrics.density;
			}
			return density;
		} catch (Exception e) {
			return density;
		}
	}

	/**
	 * The screen's width in "v" orientation, as the display has it unrotated.
	 */
	public int getScreenWidth(Context context) {
		if (cachedWidth == -1) {
			readScreenSize(context);
		}
		return cachedWidth;
	}

	/**
	 * The screen's height in "v" orientation, as the display has it unrotated.
	 */
	public int getScreenHeight(Context context) {
		if (cachedHeight == -1) {
			readScreenSize(context);
		}
		return cachedHeight;
	}

	private void readScreenSize(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		// Width and height are swapped back when rotated, e.g. 1920x1080 metrics at rotation 90
		// cache width 1080 and height 1920. They are read once and not refreshed after later
		// rotations.
		boolean rotated = getOrientation(context).equals("h");
		cachedWidth = rotated ? metrics.heightPixels : metrics.widthPixels;
		cachedHeight = rotated ? metrics.widthPixels : metrics.heightPixels;
	}

	public float getResourceDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
	@SuppressWarnings("deprecation")
	public int getScaledShortSide(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int i = 0;
		if (display != null) {
			i = Math.min(display.getWidth(),
					display.getHeight());
		}
		// The raw short side is scaled by display density over resource density; normally the
		// ratio is 1, e.g. 720 * (2.0 / 2.0) = 720. A display with no readable density scales by
		// -1.
		return Math.round(i * (getDisplayDensity(context) / getResourceDensity(context)));
	}

	@SuppressWarnings("deprecation")
	public int getScaledLongSide(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int i = 0;
		if (display != null) {
			i = Math.max(display.getWidth(),
					display.getHeight());
		}
		// Same scaling as getScaledShortSide, applied to the longer raw side.
		return Math.round(i * (getDisplayDensity(context) / getResourceDensity(context)));
	}

}
