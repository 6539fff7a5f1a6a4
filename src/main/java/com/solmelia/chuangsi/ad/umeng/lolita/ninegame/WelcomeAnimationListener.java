/*
 * When the welcome animation ends, opens ViewActivity and finishes the welcome screen so that Back
 * does not return to it; start and repeat events are ignored.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.content.Intent;
import android.view.animation.Animation;

class WelcomeAnimationListener implements Animation.AnimationListener {
	final WelcomeActivity activity;

	WelcomeAnimationListener(WelcomeActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Intent intent = new Intent(activity, ViewActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
