/*
 * Replaces the float view's size with the whole screen's size, swapping the screen's width and
 * height when DeviceInfo reports orientation "h".
 */
package com.dordavik.android.ad;

import android.content.Context;

import com.dordavik.android.ad.util.DeviceInfo;

/**
 * Interstitial ad view that takes the whole screen.
 */
public class AdFullScreenView extends AdFloatView {

	public AdFullScreenView(Context context) {
		super(context);
	}

	@Override
	public int getAdWidth() {
		// Example: a screen reported as 480 wide and 800 high gives a width of 800 in "h" and 480
		// otherwise.
		DeviceInfo info = DeviceInfo.getInstance();
		// the screen's size is told in "v" orientation
		return info.getOrientation(getContext()).equals("h")
				? info.getScreenHeight(getContext()) : info.getScreenWidth(getContext());
	}

	@Override
	public int getAdHeight() {
		DeviceInfo info = DeviceInfo.getInstance();
		return info.getOrientation(getContext()).equals("h")
				? info.getScreenWidth(getContext()) : info.getScreenHeight(getContext());
	}
}
