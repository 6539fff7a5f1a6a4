/*
 * Fixed ad dimensions in dp for the banner strip and the portrait interstitial, read through
 * getWidth and getHeight.
 */
package com.dordavik.android.ad;

/**
 * Ad sizes in dp: the banner strip and the tall portrait interstitial.
 */
public enum AdSize {
	BANNER(320, 50),
	TALL_PORTRAIT(320, 480);

	private final int width;

	private final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
