/*
 * Static, stateless helpers, each reading one device fact from a system service or Build, plus an
 * MD5 signature over a key and a payload. Failures turn into fixed values (-100 or an empty
 * string) instead of exceptions. getResolution is the exception to this, since it needs a live
 * activity.
 */
package com.selnenia.adsdk.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.security.MessageDigest;

/**
 * What the requests send about the device: user, subscriber, CPU, screen, and the signature.
 */
public class DeviceInfo {

	/**
	 * The active network's type, or -100 when there is no connected network.
	 */
	public static int getNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated the same as having no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -100;
		}
		return info.getType();
	}

	public static String getUser(Context context) {
		// Returns the device model; the context is not consulted.
		return Build.MODEL;
	}

	public static String getUserId(Context context) {
		if (context == null) {
			return "";
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Empty when there is no context or the system withholds the subscriber id.
	 */
	public static String getImsi(Context context) {
		try {
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * MD5 of the key followed by the data, as lower-case hex.
	 */
	public static String computeSign(String appKey, String data) {
		try {
			// Example: computeSign("k", "v") hashes the UTF-8 bytes of "kv", because the key and
			// data are joined with no separator.
			byte[] digest = MessageDigest.getInstance("MD5").digest((appKey + data).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff and formatting with %02x gives two lower-case hex digits per
				// byte, 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// An unavailable algorithm or charset yields an empty signature rather than an
			// exception.
			return "";
		}
	}

	public static String[] getCpuAbis() {
		// Build.SUPPORTED_ABIS exists only from API level 21 on.
		return Build.SUPPORTED_ABIS;
	}

	public static String getResolution(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Reports pixels in the current orientation, so the same device gives 1080x1920 in
		// portrait or 1920x1080 in landscape.
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
