/*
 * Playback callback for FruitActivity that reacts only to completion: when a clip other than
 * shui0.mp4 finishes, it starts shui0.mp4 and makes the activity's layouts visible again.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;

final class FruitVideoListener implements PlaybackCallback {
	final FruitActivity activity;

	FruitVideoListener(FruitActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onInvalidVideo() {
	}

	@Override
	public void onCompleted() {
		// The null check and the name test keep the end of shui0.mp4 itself from restarting it and
		// showing the layouts again.
		if (activity.videoView.videoName != null && !"shui0.mp4".equals(activity.videoView.videoName)) {
			activity.videoView.playFile(true, "shui0.mp4", true);
			activity.setLayoutsVisibility(View.VISIBLE);
		}
	}
}
