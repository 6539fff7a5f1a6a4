/*
 * Posted by PlaybackWatcher once playback has started: it makes the video view's background
 * transparent, hiding the thumbnail, and clears its watching flag.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame;

import android.graphics.Color;

class ClearBackgroundRunnable implements Runnable {
	final PlaybackWatcher watcher;

	ClearBackgroundRunnable(PlaybackWatcher parent) {
		this.watcher = parent;
	}

	@Override
	public void run() {
		this.watcher.videoView.setBackgroundColor(Color
				.parseColor("#00000000"));
		this.watcher.videoView.watching = false;
	}
}
