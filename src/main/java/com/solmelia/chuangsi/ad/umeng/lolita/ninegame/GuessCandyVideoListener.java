/*
 * Playback callback for GuessCandyActivity's video view that chooses what plays next from the name
 * of the video that has just ended.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;

/**
 * 视频播放完成时的回调接口，视频播放完成后重新播放背景视频。
 */
class GuessCandyVideoListener implements PlaybackCallback {

	/** 游戏窗口的前向引用 */
	final GuessCandyActivity activity;

	/**
	 * @param guessCandyActivity 游戏窗口
	 */
	GuessCandyVideoListener(GuessCandyActivity guessCandyActivity) {
		activity = guessCandyActivity;
	}

	@Override
	public void onCompleted() {
		// After cai-kaichang.mp4, cai0.mp4 is started. When the name is null or already cai0.mp4
		// nothing changes. Any other finished video also restarts cai0.mp4, shows the buttons,
		// sets winnersLosersTextView to 25 and resets doubleButton's background.
		if ("cai-kaichang.mp4".equals(activity.videoView.videoName)) {
			activity.videoView.playFile(true, "cai0.mp4", true);
		} else if (activity.videoView.videoName == null
				|| "cai0.mp4".equals(activity.videoView.videoName)) {
			// Do nothing
		} else {
			activity.videoView.playFile(true, "cai0.mp4", true);
			activity.setButtonsVisibility(View.VISIBLE);
			activity.winnersLosersTextView.setText("25");
			activity.doubleButton.setBackgroundResource(R.drawable.shuangbei);
		}
	}

	@Override
	public void onInvalidVideo() {
	}

}
