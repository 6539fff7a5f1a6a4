/*
 * Completion callback for WaterGunActivity driven by winCount. When a named clip other than the
 * idle qiang0.mp4 ends, fewer than three wins restart the idle clip and restore the controls with
 * the text reset to 25. Three or more wins play the closing clip qiang-jieshu.mp4 and reset
 * winCount to 0.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;

class WaterGunPlayCallback implements PlaybackCallback {
	final WaterGunActivity activity;

	WaterGunPlayCallback(WaterGunActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onCompleted() {
		if (activity.videoView.videoName != null
				&& !"qiang0.mp4".equals(activity.videoView.videoName)) {
			// For example, winCount 2 loops back to qiang0.mp4, while winCount 3 plays the ending
			// clip and resets the count.
			if (activity.winCount < 3) {
				activity.videoView.playFile(true, "qiang0.mp4", true);
			}
			if (activity.winCount >= 3) {
				activity.videoView.playFile(false, "qiang-jieshu.mp4",
						true);
				activity.winCount = 0;
			} else {
				activity.setControlsVisibility(View.VISIBLE);
				activity.winnersLosersTextView.setText("25");
				activity.doubleButton.setBackgroundResource(R.drawable.shuangbei);
			}
		}
	}

	@Override
	public void onInvalidVideo() {

	}
}
