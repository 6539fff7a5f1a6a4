/*
 * Contract for a countdown badge: start and stop its timer, set its count and fade, and report its
 * slot size for a position.
 */
package com.dordavik.android.ad;

import com.dordavik.android.ad.util.AdPosition;

public abstract interface Countdown {
	public abstract void start();

	public abstract void stop();

	public abstract void setCount(int count);

	public abstract void setFade(int fade);

	public abstract int getSlotWidth(AdPosition position);

	public abstract int getSlotHeight(AdPosition position);
}
