/*
 * Sets the welcome logo drawable on the logo view, then starts the activity's animation on it.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

class WelcomeAnimRunnable implements Runnable {
	final WelcomeActivity activity;

	WelcomeAnimRunnable(WelcomeActivity parent) {
		this.activity = parent;
	}

	@Override
	public void run() {
		activity.logoView.setBackgroundResource(R.drawable.game_wel);
		activity.logoView.startAnimation(activity.animation);
	}
}
