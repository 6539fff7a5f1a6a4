/*
 * Completion callback that returns PinchFeetActivity to the idle clip jiao0.mp4. After the opening
 * clip jiao-kaichang.mp4 the idle clip simply starts. After any other named clip except jiao0.mp4,
 * the idle clip restarts and the game views become visible again.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;

class PinchFeetPlayCallback implements PlaybackCallback {
	final PinchFeetActivity activity;

	PinchFeetPlayCallback(PinchFeetActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onInvalidVideo() {

	}

	@Override
	public void onCompleted() {
		if ("jiao-kaichang.mp4".equals(activity.videoView.videoName)) {
			activity.videoView.playFile(true, "jiao0.mp4", true);
		} else if (activity.videoView.videoName != null
				&& !"jiao0.mp4".equals(activity.videoView.videoName)) {
			activity.videoView.playFile(true, "jiao0.mp4", true);
			activity.setGameVisibility(View.VISIBLE);
		}
	}
}
