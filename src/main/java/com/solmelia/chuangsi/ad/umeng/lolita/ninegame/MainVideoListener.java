/*
 * Playback callback for MainActivity's video view. When shouye-kaichang.mp4 finishes,
 * shouye-kong.mp4 is started; the end of any other video, and an invalid video, change nothing.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;

/**
 * 视频播放完成时的回调接口，开场视频播放完成后播放背景视频。
 */
class MainVideoListener implements PlaybackCallback {

	/** 主窗口的前向引用 */
	final MainActivity activity;

	/**
	 * @param mainActivity 主窗口
	 */
	MainVideoListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onInvalidVideo() {
	}

	@Override
	public void onCompleted() {
		if ("shouye-kaichang.mp4".equals(activity.videoView.videoName)) {
			activity.videoView.playFile(true, "shouye-kong.mp4", true);
		}
	}

}
