/*
 * Keeps the ad master's configuration as a JSON object in a lazily created, process-wide instance.
 * setAuthClient must be called before loadConfig, which decrypts the key file through that client.
 * getConfigValue then reads string values by the enum's name.
 */
package com.dordavik.android.ad;

import com.dordavik.android.ad.util.AdLogger;

import org.json.JSONObject;

/**
 * The SDK configuration: what the ad master returned at authorization, read from the key file of
 * the auth client.
 */
public class AdConfig {

	private static final String TAG = AdConfig.class.getSimpleName();

	private static AdConfig instance = null;

	private AdMasterClient authClient;

	/**
	 * Starts empty, so getConfigValue returns its defaults before a successful load. A failed load
	 * leaves the earlier values in place.
	 */
	private JSONObject values = new JSONObject();

	public static synchronized AdConfig getInstance() {
		if (instance == null) {
			instance = new AdConfig();
		}
		return instance;
	}

	public void setAuthClient(AdMasterClient authClient) {
		this.authClient = authClient;
	}

	/**
	 * @return false when the key file is missing or holds no configuration
	 */
	public boolean loadConfig() {
		try {
			// Any failure lands in the catch: a missing file, a decryption error or JSON that does
			// not parse. An unset auth client also ends up there, as a NullPointerException.
			values = new JSONObject(new String(authClient.readKey(), "UTF-8"));
			return true;
		} catch (Exception e) {
			AdLogger.error(TAG, "No configuration: " + e);
			return false;
		}
	}

	public String getConfigValue(ConfigKey key, String defaultValue) {
		// optString falls back to the default when the field is absent; ConfigKey.APP_URI is
		// looked up under the field "APP_URI".
		return values.optString(key.name(), defaultValue);
	}
}
