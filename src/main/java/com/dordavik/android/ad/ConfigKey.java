/*
 * Names of the configuration fields; AdConfig looks each one up by its exact enum name.
 */
package com.dordavik.android.ad;

/**
 * Keys of the configuration the ad master returns.
 */
public enum ConfigKey {
	APP_URI,
	APP_WALL_URI,
	APP_WALL_DATA_URI,
	APP_WALL_JS_URI,
	APP_WALL_CSS_URI
}
