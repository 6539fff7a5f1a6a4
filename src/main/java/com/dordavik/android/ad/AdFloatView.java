/*
 * Gives the scaled width and height inherited from AdWebView as the ad's size, so the floating
 * window can be sized to match.
 */
package com.dordavik.android.ad;

import android.content.Context;

/**
 * Ad view of an interstitial, floating in a window of the size it reports.
 */
public class AdFloatView extends AdWebView {

	public AdFloatView(Context context) {
		super(context);
	}

	public int getAdWidth() {
		return computeScaledWidth();
	}

	public int getAdHeight() {
		return computeScaledHeight();
	}
}
