/*
 * Completion callback that returns MoraActivity to the idle clip jian0.mp4. When the opening clip
 * jian-kaichang.mp4 ends, the idle clip just starts. When any other named clip except jian0.mp4
 * ends, the idle clip restarts and the layouts reappear, with the winners/losers text reset to 25
 * and the double button's normal image. The end of jian0.mp4 itself, or a null clip name, changes
 * nothing.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;

class MoraPlayCallback implements PlaybackCallback {
	final MoraActivity activity;

	MoraPlayCallback(MoraActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onInvalidVideo() {

	}

	@Override
	public void onCompleted() {
		if ("jian-kaichang.mp4".equals(activity.videoView.videoName)) {
			activity.videoView.playFile(true, "jian0.mp4", true);
		} else if (activity.videoView.videoName != null
				&& !"jian0.mp4".equals(activity.videoView.videoName)) {
			activity.videoView.playFile(true, "jian0.mp4", true);
			activity.setLayoutsVisibility(View.VISIBLE);
			activity.winnersLosersTextView.setText("25");
			activity.doubleButton.setBackgroundResource(R.drawable.shuangbei);
		}
	}
}
